package com.renvozo.myxj.util.net.i;

/**
 * 被观察者接口
 */
public interface IProgressSubject {

    /**
     * @param observer
     *            注册的观察者
     * @param tag
     *            注册过程的暗号，因为可能相同的Class会作为observer注册多个时，update接口等多种接口时都需要通过tag参数来区别
     */
    public void registerObserver(IProgressObserver observer, Object tag);

    /**
     * @param observer
     *            要删除的观察者
     * @param tag
     *            在注册的过程中注册暗号
     */
    public void removeObserver(IProgressObserver observer, Object tag);

    /**
     * 通知所有观察者进行更新工作
     */
    public void notifyObservers();

    /**
     * 通知某个切面的观察者进行更新工作
     * @param tag
     *            注册过程的暗号
     */
    public void notifyObserver(Object tag);
}
