/*
 * Abstract callback that MyList uses to ask for a page of data, append it, and learn through the
 * getData flag when loading has finished.
 */
package org.norvotor.designComponent;

public abstract class AddListListener {
    protected boolean getData = false;
    public abstract void notifyAddData();

    public abstract void add();

    public int getPageIndex() {
        return 0;
    }

    public int getPageCapability() {
        return 10;
    }

    public boolean hasGetData() {
        return getData;
    }

    public void setHasGetData(boolean hs) {
        this.getData = hs;
    }
}
