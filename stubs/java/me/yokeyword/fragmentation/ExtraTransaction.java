// Stand-in for Fragmentation's ExtraTransaction: the start calls of one page, run on its fragment manager.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
    private final SupportFragment mFrom;

    ExtraTransaction(SupportFragment from) {
        mFrom = from;
    }

    public void start(ISupportFragment toFragment) {
        mFrom.startInternal(toFragment, -1, false);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mFrom.startInternal(toFragment, requestCode, false);
    }

    public void startWithPop(ISupportFragment toFragment) {
        mFrom.startInternal(toFragment, -1, true);
    }
}
