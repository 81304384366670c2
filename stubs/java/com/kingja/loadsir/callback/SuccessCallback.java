// Stand-in for LoadSir's SuccessCallback: the state in which the registered view itself is shown.
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }
}
