// Stand-in for Bukkit's Vector.
package org.bukkit.util;

public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    /**
     * subtract, multiply and normalize return new vectors; Bukkit's versions change this vector in
     * place.
     */
    public Vector subtract(Vector v) { return new Vector(x - v.x, y - v.y, z - v.z); }

    public Vector multiply(double m) { return new Vector(x * m, y * m, z * m); }

    public Vector normalize() { return multiply(1 / Math.sqrt(x * x + y * y + z * z)); }
}
