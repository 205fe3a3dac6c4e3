package com.melriza.logistics.common;

public interface ICreate {
    IBuilder getRetrofit();
}
