/* Stand-in for Baidu Map SDK (place search filter): the industry type a nearby search asks for; the local search keeps it but has no categories to filter on. */
package com.baidu.mapapi.search.poi;

public final class PoiFilter {
    final IndustryType industryType;

    private PoiFilter(IndustryType industryType) {
        this.industryType = industryType;
    }

    public enum IndustryType {
        LIFE
    }

    public static final class Builder {
        private IndustryType mIndustryType;

        public Builder() {
        }

        public Builder industryType(IndustryType type) {
            mIndustryType = type;
            return this;
        }

        public PoiFilter build() {
            return new PoiFilter(mIndustryType);
        }
    }
}
