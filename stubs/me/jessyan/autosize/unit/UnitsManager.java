// Stand-in for AutoSize's unit.UnitsManager: whether sp sizes follow the fitted density.
package me.jessyan.autosize.unit;

public class UnitsManager {

    private boolean supportSP = true;

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public boolean isSupportSP() {
        return supportSP;
    }
}
