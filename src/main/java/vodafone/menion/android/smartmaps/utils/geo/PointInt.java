package vodafone.menion.android.smartmaps.utils.geo;

/**
 * A point representing a location in (x,y) coordinate space,
 * specified in int precision.
 */
public class PointInt extends Point2D{
    /**
     * getX and getY widen these to double, so equals matches a PointDouble with the same values.
     */
    public int x;
    public int y;

    public PointInt() {

    }

    public PointInt(int x, int y) {
       this.x=x;
       this.y=y;
    }

    @Override
    public double getX() {
        return x;
    }


    @Override
    public double getY() {
        return y;
    }


    @Override
    public String toString() {
        return "Point2D.int["+x+", "+y+"]";
    }
}
