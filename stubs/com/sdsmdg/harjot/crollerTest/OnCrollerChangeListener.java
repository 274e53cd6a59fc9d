// Stand-in for com.sdsmdg.harjot:croller, which no registry here serves.
package com.sdsmdg.harjot.crollerTest;

/** Told when a Croller dial's progress changes and when a touch on it starts and ends. */
public interface OnCrollerChangeListener {
    void onProgressChanged(Croller croller, int progress);

    void onStartTrackingTouch(Croller croller);

    void onStopTrackingTouch(Croller croller);
}
