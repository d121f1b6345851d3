/*
 * Holds the user's search filter choices as public fields and turns them into request values.
 * Sentinel strings such as "any" or "default" and empty sets come back from the getters as null.
 * Non-empty sets come back as one comma-joined string, and a few getters also depend on the asset
 * or search type passed in. Parceling writes and reads the fields in one fixed order.
 * DefaultBuilder creates preset filters from a type constant and optional RetrievableFilter data.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public class Filter implements Parcelable {
    public static final String sFilter = "filter";
    public static final String sSearchQuery = "search_query";

    /**
     * "default" is a sentinel that getSortOrder turns into null; other values pass through
     * unchanged.
     */
    public String sortOrder = "default";
    public String licenseModel = "any";
    public boolean embedContentOnly = false;
    /**
     * Boxed so that it can go through Parcel.writeValue/readValue, unlike embedContentOnly, which
     * is stored as a byte.
     */
    public Boolean excludeNudity = true;
    public Boolean prestigeContentOnly = false;
    public String numberOfPeople = "any";
    public String formatAvailable = "any";
    public String eventId = null;
    /**
     * Each set below is collected without duplicates and sent as one comma-separated string by its
     * getter, or as null when empty.
     */
    public HashSet<String> keywordIdsTable = new HashSet<>();
    public HashSet<String> ageOfPeopleTable = new HashSet<>();
    public HashSet<String> ethnicityTable = new HashSet<>();
    public HashSet<String> compositionsTable = new HashSet<>();
    public HashSet<String> orientationsTable = new HashSet<>();
    public HashSet<String> graphicalStylesTable = new HashSet<>();
    public HashSet<String> editorialSegmentsTable = new HashSet<>();
    public HashSet<String> productTypesTable = new HashSet<>();
    public HashSet<String> collectionCodes = new HashSet<>();
    public String creativeOrEditorial = null;

    public String getSortOrder() {
        return this.sortOrder.equals("default") ? null : this.sortOrder;
    }

    public String getLicenseModel(String assetType) {
        // && binds tighter than ||, so this returns null for "any" with any asset type, and for
        // "rightsmanaged" only when assetType is "video". For example, "rightsmanaged" with
        // "image" returns "rightsmanaged".
        if (assetType.equals("video") && this.licenseModel.equals("rightsmanaged") || this.licenseModel.equals("any")) {
            return null;
        } else {
            return this.licenseModel;
        }
    }

    public Boolean getEmbedContentOnly() {
        return embedContentOnly;
    }

    public Boolean getExcludeNudity() {
        return excludeNudity;
    }

    /**
     * Editorial searches get null whatever the field holds; every other searchType returns the
     * stored value.
     */
    public Boolean getPrestigeContentOnly(String searchType) {
        if (searchType.equals("editorial")) {
            return null;
        }
        return prestigeContentOnly;
    }

    public String getFormatAvailable() {
        if (this.formatAvailable.equals("any")) {
            return null;
        } else {
            return this.formatAvailable;
        }
    }

    public String getNumberOfPeople() {
        if (this.numberOfPeople.equals("any")) {
            return null;
        }
        return this.numberOfPeople;
    }

    public String getKeywordIds(){
        return keywordIdsTable.isEmpty() ? null : convertToString(keywordIdsTable);
    }

    public String getAgeOfPeople() {
        return ageOfPeopleTable.isEmpty() ? null : convertToString(ageOfPeopleTable);
    }

    public String getEthnicities() {
        return ethnicityTable.isEmpty() ? null : convertToString(ethnicityTable);
    }

    public String getCompositions() {
        return compositionsTable.isEmpty() ? null : convertToString(compositionsTable);
    }

    public String getOrientations() {
        return orientationsTable.isEmpty() ? null : convertToString(orientationsTable);
    }

    public String getProductTypes() {
        return productTypesTable.isEmpty() ? null : convertToString(productTypesTable);
    }

    public String getCollectionTypes() {
        return collectionCodes.isEmpty() ? null : convertToString(collectionCodes);
    }

    /**
     * For editorial searches this removes "fine_art" from the stored set itself, not a copy, so
     * the value is also gone from later calls, from equals and from parceling.
     */
    public String getGraphicalStyles(String searchType) {
        if (searchType.equals("editorial")) {
            graphicalStylesTable.remove("fine_art");
        }
        return graphicalStylesTable.isEmpty() ? null : convertToString(graphicalStylesTable);
    }

    /**
     * Editorial segments are only returned for editorial searches; other search types always get
     * null, even when the set has entries.
     */
    public String getEditorialSegments(String searchType) {
        if (searchType.equals("editorial")) {
            return editorialSegmentsTable.isEmpty() ? null : convertToString(editorialSegmentsTable);
        }
        return null;
    }

    /**
     * Requires a non-empty set: for an empty one, result.length() - 1 is -1 and substring throws,
     * which is why every caller checks isEmpty first. Each value gets a trailing comma that is cut
     * off at the end, so {"a","b"} gives "a,b,", then "a,b". Order follows HashSet iteration and
     * is not guaranteed.
     */
    private String convertToString(HashSet<String> set) {
        String result = "";
        for (String string : set) {
            result = result.concat(string).concat(",");
        }
        return result.substring(0, result.length() - 1);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Filter(Parcel) exactly; adding or
        // moving a field means changing both.
        dest.writeString(this.sortOrder);
        dest.writeString(this.licenseModel);
        dest.writeByte(this.embedContentOnly ? (byte) 1 : (byte) 0);
        dest.writeValue(this.excludeNudity);
        dest.writeValue(this.prestigeContentOnly);
        dest.writeString(this.numberOfPeople);
        dest.writeString(this.formatAvailable);
        dest.writeString(this.eventId);
        dest.writeSerializable(this.keywordIdsTable);
        dest.writeSerializable(this.ageOfPeopleTable);
        dest.writeSerializable(this.ethnicityTable);
        dest.writeSerializable(this.compositionsTable);
        dest.writeSerializable(this.orientationsTable);
        dest.writeSerializable(this.graphicalStylesTable);
        dest.writeSerializable(this.editorialSegmentsTable);
        dest.writeSerializable(this.productTypesTable);
        dest.writeSerializable(this.collectionCodes);
        dest.writeString(this.creativeOrEditorial);
    }

    public Filter() {
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them; the sets come back through
     * Java serialization and are cast back to HashSet<String>.
     */
    protected Filter(Parcel in) {
        this.sortOrder = in.readString();
        this.licenseModel = in.readString();
        this.embedContentOnly = in.readByte() != 0;
        this.excludeNudity = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.prestigeContentOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.numberOfPeople = in.readString();
        this.formatAvailable = in.readString();
        this.eventId = in.readString();
        this.keywordIdsTable = (HashSet<String>) in.readSerializable();
        this.ageOfPeopleTable = (HashSet<String>) in.readSerializable();
        this.ethnicityTable = (HashSet<String>) in.readSerializable();
        this.compositionsTable = (HashSet<String>) in.readSerializable();
        this.orientationsTable = (HashSet<String>) in.readSerializable();
        this.graphicalStylesTable = (HashSet<String>) in.readSerializable();
        this.editorialSegmentsTable = (HashSet<String>) in.readSerializable();
        this.productTypesTable = (HashSet<String>) in.readSerializable();
        this.collectionCodes = (HashSet<String>) in.readSerializable();
        this.creativeOrEditorial = in.readString();
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        Filter filter = (Filter) obj;
        return this.sortOrder.equals(filter.sortOrder) &&
                this.licenseModel.equals(filter.licenseModel) &&
                (!this.embedContentOnly != filter.embedContentOnly) &&
                (!this.excludeNudity != filter.excludeNudity) &&
                (!this.prestigeContentOnly != filter.prestigeContentOnly) &&
                this.numberOfPeople.equals(filter.numberOfPeople) &&
                this.formatAvailable.equals(filter.formatAvailable) &&
                (this.eventId == null ? filter.eventId == null : this.eventId.equals(filter.eventId)) &&
                this.keywordIdsTable.equals(filter.keywordIdsTable) &&
                this.ageOfPeopleTable.equals(filter.ageOfPeopleTable) &&
                this.ethnicityTable.equals(filter.ethnicityTable) &&
                this.compositionsTable.equals(filter.compositionsTable) &&
                this.orientationsTable.equals(filter.orientationsTable) &&
                this.graphicalStylesTable.equals(filter.graphicalStylesTable) &&
                this.editorialSegmentsTable.equals(filter.editorialSegmentsTable) &&
                this.productTypesTable.equals(filter.productTypesTable) &&
                this.collectionCodes.equals(filter.collectionCodes) &&
                (this.creativeOrEditorial == null
                        ? filter.creativeOrEditorial == null
                        : this.creativeOrEditorial.equals(filter.creativeOrEditorial));
    }

    public static class DefaultBuilder {
        /**
         * The type constants pick a preset in build(); any value other than sGettyFilter or
         * sIStockFilter, including the default sEmptyFilter, gives a plain new Filter().
         */
        public static final int sEmptyFilter = -1;
        public static final int sGettyFilter = 1;
        public static final int sIStockFilter = 2;

        private int filterType = sEmptyFilter;
        /**
         * Optional; build() checks it and each of its lists for null before reading them.
         */
        RetrievableFilter retrievableFilter;

        public DefaultBuilder setType(int type) {
            this.filterType = type;
            return this;
        }

        public DefaultBuilder setRetrievableFilter(RetrievableFilter retrievableFilter) {
            this.retrievableFilter = retrievableFilter;
            return this;
        }

        /**
         * Each call returns a new Filter, so the builder can be reused.
         */
        public Filter build() {
            Filter filter = new Filter();
            switch (filterType) {
                case (sGettyFilter):
                    filter.sortOrder = "best_match";
                    filter.excludeNudity = true;
                    break;
                case (sIStockFilter):
                    // Copies server-provided collection codes when at least one exists; otherwise
                    // it falls back to the single code "All".
                    if (retrievableFilter != null && retrievableFilter.mCollectionCodes != null && retrievableFilter.mCollectionCodes.size() > 0) {
                        for (String code : retrievableFilter.mCollectionCodes) {
                            filter.collectionCodes.add(code);
                        }
                    } else {
                        filter.collectionCodes.add("All");
                    }
                    if (retrievableFilter != null && retrievableFilter.mGraphicalStyles != null && retrievableFilter.mGraphicalStyles.size() > 0) {
                        for (String style : retrievableFilter.mGraphicalStyles) {
                            filter.graphicalStylesTable.add(style);
                        }
                    }
                    // A sort order is taken only when exactly one is given; zero or several fall
                    // back to "best_match".
                    if (retrievableFilter != null && retrievableFilter.mSortOrder != null && retrievableFilter.mSortOrder.size() == 1) {
                        filter.sortOrder = retrievableFilter.mSortOrder.get(0);
                    } else {
                        filter.sortOrder = "best_match";
                    }
                    filter.excludeNudity = true;
                    filter.creativeOrEditorial = "creative";
                    break;
                default:
                    //Empty Filter
                    break;
            }
            return filter;
        }
    }
}
