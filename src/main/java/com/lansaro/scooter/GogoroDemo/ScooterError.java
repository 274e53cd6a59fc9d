package com.lansaro.scooter.GogoroDemo;

import c.a.d.y.a_2;

import j.a.a.b_2;
import j.a.a.f_2;

public class ScooterError  {
    @a_2
    public int Timestamp;
    @a_2
    public int Type;
    @a_2
    public int Code;

    public String getTimeString() {
        return new b_2(1000*(long)Timestamp, f_2.c).toString();
    }

    public static ScooterError fromJson(String json) {
        return null;
    }
}
