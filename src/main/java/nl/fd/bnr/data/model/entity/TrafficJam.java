/*
 * Immutable record of a road name, a summary and a length, where any value left unset stays null;
 * callers chain the Builder setters and call build, which copies the builder's current fields into
 * a new instance.
 */
package nl.fd.bnr.data.model.entity;

public class TrafficJam {

    private Integer _length;
    private String _road;
    private String _summary;

    private TrafficJam(Builder builder) {
        _road = builder._road;
        _summary = builder._summary;
        _length = builder._length;
    }

    public Integer getLength() {
        return _length;
    }

    public String getRoad() {
        return _road;
    }

    public String getSummary() {
        return _summary;
    }

    public static class Builder {

        private Integer _length;
        private String _road;
        private String _summary;

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several.
         */
        public TrafficJam build() {
            return new TrafficJam(this);
        }

        public Builder setLength(Integer length) {
            this._length = length;
            return this;
        }

        public Builder setRoad(String road) {
            this._road = road;
            return this;
        }

        public Builder setSummary(String summary) {
            this._summary = summary;
            return this;
        }

    }

}
