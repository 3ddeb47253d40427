package unnamed;

public class ParamHolder {
    public final double[] values;
    public final String key;

    public ParamHolder(String key) {
        values = new double[6];
        this.key = key;
    }

    public double getValue(int pos) {
        return values[pos];
    }

    public String getKey() {
        return key;
    }

    public void setValue(int pos, double value) {
        values[pos] = value;
    }
}
