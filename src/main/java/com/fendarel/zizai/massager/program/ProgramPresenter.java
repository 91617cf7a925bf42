/*
 * Presenter that registers itself with its view in the constructor; start, onTabChange and
 * initData have empty bodies.
 */
package com.fendarel.zizai.massager.program;

public class ProgramPresenter implements ProgramContract.Presenter {

    private ProgramContract.View mView;

    public ProgramPresenter(ProgramContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    public void onTabChange() {

    }

    public void initData() {

    }
}
