/*
 * Shares one instance that wraps the two subscribe steps into Observables.
 */
package com.common.location

import android.content.Context
import com.baidu.location.BDLocation
import io.reactivex.Observable

class RxLocation private constructor(){
    companion object{
        /**
         * Created once with the class, so get() always returns this same object.
         */
        private val  instance : RxLocation= RxLocation()
        private fun getInstance() : RxLocation{
            return instance;
        }
        fun get() : RxLocation{
            return  getInstance();
        }
    }

    /**
    * 定位获取location
    * **/
    fun locate(context: Context) : Observable<BDLocation>{
        // Observable.create defers the work, so no request starts until subscription, and each new
        // subscriber triggers its own request.
        return Observable.create(LocationOnSubscribe(context));
    }

    /**
     * 获取最后一次已知的定位，没有时重新定位
     * **/
    fun locateLastKnown(context: Context) : Observable<BDLocation>{
        return  Observable.create(LocationLastKnownOnSubscribe(context));
    }
}
