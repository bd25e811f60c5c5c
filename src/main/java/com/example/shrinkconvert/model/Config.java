package com.example.shrinkconvert.model;

/**
 * 服务器配置项 (Gson): id 为编号; value1 由 GetConfigValue 读取 (价格或消耗点数), value2 由
 * GetConfigTime 读取 (点数或天数)
 */
public class Config {
    private int id;
    private int value1;
    private int value2;

    public int getId() {
        return id;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }
}
