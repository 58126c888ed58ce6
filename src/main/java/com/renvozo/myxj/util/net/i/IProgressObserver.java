/*
 * Observer contract: a progress subject pushes ProgressData through update.
 */
package com.renvozo.myxj.util.net.i;

import com.renvozo.myxj.util.net.ProgressData;

/**
 * 观察者
 */
public interface IProgressObserver {
    public void update(ProgressData progressData);
}
