package com.bravalix.paperrace.vehicle;

import com.bravalix.paperrace.geometry.Vector3;

public final class vertexData
{
    public Car car;
    public Vector3 velocityVector;
    public int grade;
    public int count;
    public int slot;
    public float mass;
    public float drag;

    /**
     * Parameter order differs from field order, with slot coming before count. The given Vector3
     * is stored as is, so later changes to it show here.
     */
    public vertexData(Car car, Vector3 velocityVector, int grade, int slot, int count, float mass, float drag)
    {
        this.car = car;
        this.slot = slot;
        this.count = count;
        this.mass = mass;
        this.drag = drag;
        this.velocityVector = velocityVector;
        this.grade = grade;
    }
}
