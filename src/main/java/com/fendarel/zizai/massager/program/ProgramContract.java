/*
 * Pairs a program presenter, with data-loading and tab-change hooks, and a view that only receives
 * its presenter.
 */
package com.fendarel.zizai.massager.program;

import etaxi.com.taxilibrary.BasePresenter;
import etaxi.com.taxilibrary.BaseView;

public interface ProgramContract {
    interface Presenter extends BasePresenter {
        void initData();

        void onTabChange();
    }

    interface View extends BaseView<Presenter> {

    }
}
