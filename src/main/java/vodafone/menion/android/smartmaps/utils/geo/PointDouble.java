/*
 * Stores a point as two public mutable doubles and exposes them through Point2D's getters, so
 * Point2D's equals and hashCode compare by value; setLocation overwrites both at once.
 */
package vodafone.menion.android.smartmaps.utils.geo;

/**
 * A point representing a location in (x,y) coordinate space,
 * specified in double precision.
 */
public class PointDouble extends Point2D {
    public double x;
    public double y;

    /**
     * Leaves both coordinates at 0.0.
     */
    public PointDouble() {
            
    }
   
    public PointDouble(double x, double y) {
       this.x=x;
       this.y=y;
    }

    @Override
    public double getX() {
        return x;
    }

    public void setLocation(double x, double y) {
        this.x=x;
        this.y=y;
    }
               
    @Override
    public double getY() {
        return y;
    }
   
    @Override
    public String toString() {
        return "Point2D.Double["+x+", "+y+"]";
    }
}
