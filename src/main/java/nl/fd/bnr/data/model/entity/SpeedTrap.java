/*
 * Read-only record of a speed trap, holding location, road and summary text, and made only through
 * the nested Builder. Each Builder setter stores one value and returns the builder so calls can
 * chain. build copies the three values into a new SpeedTrap, and any value never set stays null.
 */
package nl.fd.bnr.data.model.entity;

public class SpeedTrap {
    private String _location;

    private String _road;

    private String _summary;

    private SpeedTrap(Builder builder) {
        _road = builder._road;
        _location = builder._location;
        _summary = builder._summary;
    }

    public String getLocation() {
        return _location;
    }

    public String getRoad() {
        return _road;
    }

    public String getSummary() {
        return _summary;
    }

    public static class Builder {
        private String _location;

        private String _road;

        private String _summary;

        public Builder setLocation(String value) {
            _location = value;
            return this;
        }

        public Builder setRoad(String value) {
            _road = value;
            return this;
        }

        public Builder setSummary(String value) {
            _summary = value;
            return this;
        }

        public SpeedTrap build() {
            return new SpeedTrap(this);
        }
    }
}
