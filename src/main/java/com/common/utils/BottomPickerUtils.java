/*
 * The built-in region text is parsed into a CityResultBean and cached in a static field. Parsing
 * happens either ahead of time on an io thread through initCityData, or on demand in
 * showCityPicker. The city picker flattens the table into the three nested name lists the options
 * picker takes. The date picker shows only year, month and day wheels and returns the pick as a
 * Calendar. Both pickers open as dialogs over the given activity, with the title given as a string
 * resource id.
 */
package com.common.utils;

import android.app.Activity;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.common.entity.CityResultBean;
import com.common.manager.DisposeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Bottom picker dialogs: a province / city / district picker and a year / month / day picker.
 */
public class BottomPickerUtils {

    /**
     * The region table: one province a line, "province|city:district,district;city:district,...".
     */
    private static final String REGIONS =
            "北京市|北京市:东城区,西城区,朝阳区,海淀区,丰台区,昌平区\n"
                    + "上海市|上海市:黄浦区,徐汇区,长宁区,静安区,浦东新区,闵行区\n"
                    + "天津市|天津市:和平区,河东区,河西区,南开区,滨海新区\n"
                    + "重庆市|重庆市:渝中区,江北区,沙坪坝区,九龙坡区,南岸区\n"
                    + "广东省|广州市:越秀区,海珠区,天河区,白云区,番禺区;深圳市:福田区,罗湖区,南山区,宝安区,龙岗区;珠海市:香洲区,斗门区,金湾区\n"
                    + "浙江省|杭州市:上城区,拱墅区,西湖区,滨江区,余杭区;宁波市:海曙区,江北区,鄞州区;温州市:鹿城区,龙湾区,瓯海区\n"
                    + "江苏省|南京市:玄武区,秦淮区,鼓楼区,建邺区,江宁区;苏州市:姑苏区,吴中区,相城区,虎丘区;无锡市:梁溪区,滨湖区,新吴区\n"
                    + "山东省|济南市:历下区,市中区,槐荫区,天桥区;青岛市:市南区,市北区,黄岛区,崂山区\n"
                    + "河南省|郑州市:中原区,二七区,金水区,管城回族区;洛阳市:西工区,老城区,涧西区\n"
                    + "湖北省|武汉市:江岸区,江汉区,武昌区,洪山区;宜昌市:西陵区,伍家岗区,夷陵区\n"
                    + "湖南省|长沙市:芙蓉区,天心区,岳麓区,开福区;株洲市:荷塘区,芦淞区,天元区\n"
                    + "四川省|成都市:锦江区,青羊区,金牛区,武侯区,成华区;绵阳市:涪城区,游仙区\n"
                    + "陕西省|西安市:新城区,碑林区,莲湖区,雁塔区,未央区;咸阳市:秦都区,渭城区\n"
                    + "福建省|福州市:鼓楼区,台江区,仓山区,晋安区;厦门市:思明区,湖里区,集美区,海沧区";

    /**
     * This field is shared by every caller and stays null until a background load delivers or
     * showCityPicker parses.
     */
    private static CityResultBean cityData;

    /**
     * Loads the region table in the background, so the city picker opens at once; the load is
     * cancelled with the caller's DisposeManager.
     */
    public static void initCityData(Activity activity, DisposeManager disposeManager) {
        // Once the table is cached, nothing more is loaded.
        if (cityData != null) {
            return;
        }
        // Parsing runs on the io scheduler, and the result is assigned on the main thread.
        Disposable disposable = Observable.fromCallable(new Callable<CityResultBean>() {
            @Override
            public CityResultBean call() {
                return parseRegions();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CityResultBean>() {
                    @Override
                    public void accept(CityResultBean result) {
                        cityData = result;
                    }
                }, new Consumer<Throwable>() {
                    // A failed parse is swallowed. cityData stays null, and showCityPicker parses
                    // again on its own thread.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        // If the load is disposed before it delivers, cityData stays null and the picker falls
        // back to parsing. With a null manager the load is not tracked.
        if (disposeManager != null) {
            disposeManager.addDispose(disposable);
        }
    }

    /**
     * Example: the line "P|C1:D1,D2;C2:D3" gives province P with city C1 (districts D1 and D2) and
     * city C2 (district D3). Each line needs a "|" and each city needs a ":", or the index [1]
     * throws.
     */
    private static CityResultBean parseRegions() {
        List<CityResultBean.Province> provinces = new ArrayList<>();
        for (String line : REGIONS.split("\n")) {
            // The "|" is escaped because split takes a regular expression.
            String[] provinceAndCities = line.split("\\|");
            List<CityResultBean.City> cities = new ArrayList<>();
            for (String city : provinceAndCities[1].split(";")) {
                String[] cityAndDistricts = city.split(":");
                List<String> districts = new ArrayList<>();
                for (String district : cityAndDistricts[1].split(",")) {
                    districts.add(district);
                }
                cities.add(new CityResultBean.City(cityAndDistricts[0], districts));
            }
            provinces.add(new CityResultBean.Province(provinceAndCities[0], cities));
        }
        return new CityResultBean(provinces);
    }

    /**
     * Opens the linked province / city / district picker; the callback gets the names and indexes
     * picked.
     */
    public static void showCityPicker(Activity activity, int title, final CityOptionPickerCallback callback) {
        if (cityData == null) {
            // This synchronous fallback runs on the calling thread when no background load has
            // delivered.
            cityData = parseRegions();
        }
        // The three lists are indexed in parallel: provinceNames[i], cityNames[i][j] and
        // districtNames[i][j][k].
        final List<String> provinceNames = new ArrayList<>();
        final List<List<String>> cityNames = new ArrayList<>();
        final List<List<List<String>>> districtNames = new ArrayList<>();
        for (CityResultBean.Province province : cityData.getProvinces()) {
            provinceNames.add(province.getName());
            List<String> cities = new ArrayList<>();
            List<List<String>> districts = new ArrayList<>();
            for (CityResultBean.City city : province.getCities()) {
                cities.add(city.getName());
                // Each city's district list from the bean is added as it stands.
                districts.add(city.getDistricts());
            }
            cityNames.add(cities);
            districtNames.add(districts);
        }
        OptionsPickerView<String> picker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picked indexes map back through the same lists. For example, 1, 2, 0 gives
                // the second province, its third city and that city's first district.
                callback.onOptionSelect(provinceNames.get(options1), cityNames.get(options1).get(options2),
                        districtNames.get(options1).get(options2).get(options3), options1, options2, options3);
            }
        }).setTitleText(activity.getString(title)).isDialog(true).<String>build();
        // The three lists are passed in linked form, so each level's choices come from the indexes
        // picked above it.
        picker.setPicker(provinceNames, cityNames, districtNames);
        picker.show();
    }

    /**
     * Opens a year / month / day picker between start and end, at selected.
     */
    public static void showDatePicker(Activity activity, int title, Calendar start, Calendar end,
                                      Calendar selected, final DatePickerCallback callback) {
        // The picked Date is turned into a Calendar in the default time zone before it reaches the
        // callback.
        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                callback.onDateSelect(calendar);
            }
        }).setTitleText(activity.getString(title))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDate(selected)
                .setRangDate(start, end)
                .isDialog(true)
                .build()
                .show();
    }

    /**
     * pos1 indexes the province list, pos2 that province's cities, and pos3 that city's districts.
     */
    public interface CityOptionPickerCallback {
        void onOptionSelect(String option1, String option2, String option3, int pos1, int pos2, int pos3);
    }

    /**
     * The Calendar holds whatever time of day the picker's Date carried, since only the date
     * wheels are shown.
     */
    public interface DatePickerCallback {
        void onDateSelect(Calendar date);
    }
}
