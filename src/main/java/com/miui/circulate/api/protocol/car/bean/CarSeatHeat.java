package com.miui.circulate.api.protocol.car.bean;

/**
 * Heating level of one seat; id is the seat index (0 to 4).
 */
public class CarSeatHeat {
    public int id;
    public int heatingLevel;

    @Override
    public String toString() {
        return "CarSeatHeat{id=" + id + ", heatingLevel=" + heatingLevel + "}";
    }
}
