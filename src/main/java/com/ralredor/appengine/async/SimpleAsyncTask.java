/*
 * Lets subclasses write a no-argument background method by routing the varargs form of
 * SafeAsyncTask to it.
 */
package com.ralredor.appengine.async;

/**
 * 针对异步任务的简单封装，不用写输入参数
 * @param <Result> 返回结果类型
 */
public abstract class SimpleAsyncTask<Result> extends SafeAsyncTask<Void, Void, Result> {

    @Override
    protected Result doInBackgroundSafely(Void... params) {
        return doInBackgroundSafely();
    }

    protected abstract Result doInBackgroundSafely();
}
