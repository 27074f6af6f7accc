package com.amap.api.col.driver;

import android.os.Parcelable;

/**
 * 请求结果基类
 *
 */
public abstract class ResultBase<T extends Parcelable> {

    // 错误码
    public int code;
    // 错误信息
    public String message;
    public String detail;
    // 数据，需实现Parcelable
    public T data;

}
