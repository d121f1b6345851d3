/*
 * Turns the search filter screen's rows into Android views and writes each user change back into a
 * shared Filter. getView asks getItemViewType which of three row layouts a position needs, reuses
 * a recycled row's cached view holder when one is passed in, then binds the row's title, current
 * value and change listener. Dropdown rows map the chosen index to a query string through a
 * parallel list and store it in a Filter string field. Checkbox rows either set a Filter boolean
 * or add and remove a query string in one of the Filter's HashSets. Each user change also logs a
 * Firebase Analytics event.
 */
package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.gettyimages.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Backs the search filter screen as one fixed list of 67 rows. Each position is tied to a single
 * control by the constants below, and the controls write straight into the shared filter as the
 * user changes them, so the caller reads the chosen values back from the same Filter object.
 */
public class FilterAdapter extends BaseAdapter {

    /**
     * The listeners in getView and setupCheckBox change this object's fields and sets in place,
     * and the class takes no copy of it, so the Filter given to the constructor is the one that
     * ends up holding the user's choices.
     */
    public Filter filter;
    /**
     * Created once in the constructor and used only in getView, to inflate the three row layouts
     * when the list has no recycled view to hand back.
     */
    LayoutInflater inflater;

    /**
     * Row positions double as case labels in both getItemViewType and getView, so each value must
     * be unique and must match the order the rows appear in; positions 0 to 3 are the four
     * dropdown rows.
     */
    private static final int SORT_ORDER_POSITION = 0;
    private static final int LICENSE_MODEL_POSITION = 1;

    /**
     * Dropdown row whose choice is stored in filter.numberOfPeople as one of any, one, two, group
     * or none.
     */
    private static final int NUMBER_OF_PEOPLE = 2;

    /**
     * Dropdown row for video format whose choice is stored in filter.formatAvailable.
     */
    private static final int FORMAT_AVAILABLE = 3;

    /**
     * This row and EMBED_CONTENT_ONLY are the only checkbox rows tied to a Filter boolean rather
     * than to one of the Filter's string sets.
     */
    private static final int EXCLUDE_NUDITY = 4;

    private static final int EMBED_CONTENT_ONLY = 5;

    /**
     * Header row; the checkbox rows from 7 to 10 under it all toggle strings in
     * filter.productTypesTable.
     */
    private static final int PRODUCT_TYPE_SECTION = 6;

    private static final int EASY_ACCESS = 7;
    private static final int ED_SUB = 8;
    private static final int PREMIUM_ACCESS = 9;
    private static final int ROYALTY_FREE = 10;

    /**
     * Header row; the checkbox rows from 12 to 17 under it toggle strings in
     * filter.editorialSegmentsTable.
     */
    private static final int ED_SEGMENTS_HEADER = 11;
    private static final int ARCHIVAL = 12;
    private static final int ENTERTAINMENT = 13;
    private static final int NEWS = 14;
    private static final int PUBLICITY = 15;
    private static final int ROYALTY = 16;
    private static final int SPORT = 17;

    /**
     * Header row; the checkbox rows from 19 to 27 under it toggle strings in
     * filter.ageOfPeopleTable.
     */
    private static final int PEOPLE_AGE_SECTION = 18;
    private static final int NEWBORN = 19;
    private static final int BABY = 20;
    private static final int CHILD = 21;
    private static final int TEENAGER = 22;
    private static final int YOUNG_ADULT = 23;
    private static final int ADULT = 24;
    private static final int ADULTS_ONLY = 25;
    private static final int MATURE_ADULT = 26;
    private static final int SENIOR_ADULT = 27;

    /**
     * Header row; the checkbox rows from 29 to 40 under it toggle strings in
     * filter.ethnicityTable.
     */
    private static final int ETHNICITY_HEADER = 28;
    private static final int BLACK = 29;
    private static final int CAUCASIAN = 30;
    private static final int EAST_ASIAN = 31;
    private static final int HISPANIC_LATINO = 32;
    private static final int JAPANESE = 33;
    private static final int MIDDLE_EASTERN = 34;
    private static final int MIXED_RACE_PERSON = 35;
    private static final int MULTIETHNIC_GROUP = 36;
    private static final int NATIVE_AMERICAN = 37;
    private static final int PACIFIC_ISLANDER = 38;
    private static final int SOUTH_ASIAN = 39;
    private static final int SOUTHEAST_ASIAN = 40;


    /**
     * Header row; the checkbox rows from 42 to 56 under it toggle strings in
     * filter.compositionsTable.
     */
    private static final int COMPOSITIONS_HEADER = 41;
    private static final int ABSTRACT = 42;
    private static final int CANDID = 43;
    private static final int CLOSE_UP = 44;
    private static final int COPY_SPACE = 45;
    private static final int CUT_OUT = 46;
    private static final int FULL_FRAME = 47;
    private static final int FULL_LENGTH = 48;
    private static final int HEADSHOT = 49;
    private static final int LOOKING_AT_CAMERA = 50;
    private static final int MACRO = 51;
    private static final int PORTRAIT = 52;
    private static final int SPARSE = 53;
    private static final int STILL_LIFE = 54;
    private static final int THREE_QUARTER_LENGTH = 55;
    private static final int WAIST_UP = 56;

    /**
     * Header row; the checkbox rows from 58 to 62 under it toggle strings in
     * filter.orientationsTable.
     */
    private static final int ORIENTATIONS_HEADER = 57;

    private static final int HORIZONTAL = 58;
    private static final int VERTICAL = 59;
    private static final int SQUARE = 60;
    private static final int PANORAMIC_HORIZONTAL = 61;
    private static final int PANORAMIC_VERTICAL = 62;

    /**
     * Header row; the checkbox rows from 64 to 66 under it toggle strings in
     * filter.graphicalStylesTable, and 66 is the last position the list shows.
     */
    private static final int GRAPHICAL_HEADER = 63;

    private static final int FINE_ART = 64;
    private static final int ILLUSTRATION = 65;
    private static final int PHOTOGRAPHY = 66;


    //can not contain more than 3 view types
    private static final int DROP_DOWN = 0;
    /**
     * ListView uses the view type as an index into its pool of recycled rows, so these values must
     * run from 0 up to getViewTypeCount() minus one with no gaps.
     */
    private static final int CHECKBOX = 1;
    private static final int SECTION_HEADER = 2;

    /**
     * Keeps a reference to the caller's Filter rather than a copy, and builds the inflater from
     * the given context, so later row inflation does not depend on which parent is passed to
     * getView.
     */
    public FilterAdapter(Filter filter, Context context) {
        this.filter = filter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Must equal the highest row constant plus one: PHOTOGRAPHY is 66, so positions 0 to 66
        // make 67 rows. Adding a row past the end means raising this value.
        return 67;
    }

    /**
     * Rows are told apart only by position in this class, so nothing here reads the item object;
     * an empty string is returned for every position.
     */
    @Override
    public Object getItem(int position) {
        return "";
    }

    /**
     * Every row reports the same id, 0, since no method in this class identifies rows by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Picks the layout family for a row from its position alone. For example, position 28
     * (ETHNICITY_HEADER) gives SECTION_HEADER, position 29 (BLACK) matches no case and keeps the
     * CHECKBOX default, and position 0 gives DROP_DOWN.
     */
    @Override
    public int getItemViewType(int position) {
        // Starting from CHECKBOX means only the four dropdown positions and the seven header
        // positions need a case; every other position from 0 to 66 is a checkbox row.
        int returnType = CHECKBOX;
        switch (position){
            case SORT_ORDER_POSITION:
                returnType = DROP_DOWN;
                break;
            case NUMBER_OF_PEOPLE:
                returnType = DROP_DOWN;
                break;
            case FORMAT_AVAILABLE:
                returnType = DROP_DOWN;
                break;
            case LICENSE_MODEL_POSITION:
                returnType = DROP_DOWN;
                break;
            case ETHNICITY_HEADER:
                returnType = SECTION_HEADER;
                break;
            case GRAPHICAL_HEADER:
                returnType = SECTION_HEADER;
                break;
            case PRODUCT_TYPE_SECTION:
                returnType = SECTION_HEADER;
                break;
            case COMPOSITIONS_HEADER:
                returnType = SECTION_HEADER;
                break;
            case ED_SEGMENTS_HEADER:
                returnType = SECTION_HEADER;
                break;
            case PEOPLE_AGE_SECTION:
                returnType = SECTION_HEADER;
                break;
            case ORIENTATIONS_HEADER:
                returnType = SECTION_HEADER;
                break;
        }
        return returnType;
    }

    /**
     * Must match the number of distinct values getItemViewType can return, DROP_DOWN, CHECKBOX and
     * SECTION_HEADER, or ListView's recycling by type breaks.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Builds or rebinds the row for one position. It first chooses a layout from getItemViewType,
     * then inflates it or reuses convertView, then sets the row's title, current value and
     * listener from the shared filter. The same Filter is read on every bind, so a row scrolled
     * away and back shows whatever the user last chose.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // The parent's context is captured by the anonymous listeners below for resolving strings
        // and for obtaining the FirebaseAnalytics instance when a change is logged.
        Context context = parent.getContext();
        switch (viewType){
            case DROP_DOWN:
                SpinnerViewHolder spinnerViewHolder;
                // ListView only passes back a convertView that came from a row of the same view
                // type, so a reused view here always carries a SpinnerViewHolder in its tag and
                // the cast matches.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.filter_spinner_view, parent, false);
                    spinnerViewHolder = new SpinnerViewHolder(convertView);
                    convertView.setTag(spinnerViewHolder);
                } else {
                    spinnerViewHolder = (SpinnerViewHolder) convertView.getTag();
                }

                // Each dropdown case pairs a list of display labels with a list of query strings
                // of the same length; the spinner index links the two, so entries must stay in the
                // same order in both lists.
                switch (position){
                    case SORT_ORDER_POSITION:
                        // Query values sent for sort order; index 0 is best_match, which is also
                        // what the spinner shows when filter.sortOrder is null or matches none of
                        // these.
                        final ArrayList<String> orderParameters = new ArrayList<>(Arrays.asList("best_match", "most_popular", "newest"));
                        setupSpinnerView(context, spinnerViewHolder,
                                context.getString(R.string.sort_order),
                                filter.sortOrder,
                                new ArrayList<>(Arrays.asList(
                                        context.getString(R.string.best_match),
                                        context.getString(R.string.most_popular),
                                        context.getString(R.string.newest_sort))),
                                orderParameters);
                        // A new listener is set on each bind, replacing the one left by any
                        // earlier bind of this recycled view, so only the current row's field is
                        // written.
                        spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Maps the chosen spinner index to its query string; for example
                                // choosing the second label, index 1, stores most_popular in
                                // filter.sortOrder.
                                filter.sortOrder = orderParameters.get(position);
                                // Logs one analytics event per option, picked by the same index
                                // used for the query string above.
                                switch (position) {
                                    case 0:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_BestMatchSortTapped_I", null);
                                        break;
                                    case 1:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_MostPopularSortTapped_I", null);
                                        break;
                                    case 2:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_NewestSortTapped_I", null);
                                        break;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        break;
                    case LICENSE_MODEL_POSITION:
                        // Order must follow the three labels passed below: any, then royalty free,
                        // then rights ready with the video section name added in brackets.
                        final ArrayList<String> licenseParameters = new ArrayList<>(Arrays.asList("any", "royaltyfree", "rightsready"));
                        setupSpinnerView(context, spinnerViewHolder,
                                context.getString(R.string.license_model),
                                filter.licenseModel,
                                new ArrayList<>(Arrays.asList(
                                        context.getString(R.string.any),
                                        context.getString(R.string.royaltyfree),
                                        context.getString(R.string.rights_ready).concat(" (").concat(context.getString(R.string.video_srp_section)).concat(")"))),
                                licenseParameters);
                        spinnerViewHolder.spinner.setTag(0);
                        spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the license query string for the chosen index; for
                                // example index 2 stores rightsready.
                                filter.licenseModel = licenseParameters.get(position);
                                switch (position) {
                                    case 0:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_LicenseAnyTapped_I", null);
                                        break;
                                    case 1:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_LicenseRFTapped_I", null);
                                        break;
                                    case 2:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_LicenseRMTapped_I", null);
                                        break;
                                    case 3:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_LicenseRRTapped_I", null);
                                        break;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        break;
                    case NUMBER_OF_PEOPLE:
                        // Five values, index-aligned with the five labels; choosing the fourth
                        // label, index 3, stores group.
                        final ArrayList<String> numberOfPeopleParameters = new ArrayList<>(Arrays.asList("any", "one", "two", "group", "none"));
                        setupSpinnerView(context, spinnerViewHolder,
                                context.getString(R.string.number_of_people),
                                filter.numberOfPeople,
                                new ArrayList<>(Arrays.asList(
                                        context.getString(R.string.any),
                                        context.getString(R.string.one),
                                        context.getString(R.string.two),
                                        context.getString(R.string.group),
                                        context.getString(R.string.none))),
                                numberOfPeopleParameters);
                        spinnerViewHolder.spinner.setTag(0);
                        spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Writes the query string for the picked index into
                                // filter.numberOfPeople, which the dropdown reads back as its
                                // preselection on the next bind.
                                filter.numberOfPeople = numberOfPeopleParameters.get(position);
                                switch (position) {
                                    case 0:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_PeopleAnyTapped_I", null);
                                        break;
                                    case 1:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_PeopleOneTapped_I", null);
                                        break;
                                    case 2:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_PeopleTwoTapped_I", null);
                                        break;
                                    case 3:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_PeopleGroupTapped_I", null);
                                        break;
                                    case 4:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_PeopleNoneTapped_I", null);
                                        break;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        break;
                    case FORMAT_AVAILABLE:
                        // The fourth label is the literal text 4k rather than a string resource,
                        // and it maps to the query value 4k at index 3.
                        final ArrayList<String> formatParameters = new ArrayList<>(Arrays.asList("any", "sd", "hd", "4k"));
                        // The title is the format label followed by the video section name in
                        // brackets, for example "Format available (Video)" if those are the
                        // resource texts.
                        setupSpinnerView(context, spinnerViewHolder,
                                context.getString(R.string.format_available).concat(" (").concat(context.getString(R.string.video_srp_section)).concat(")"),
                                filter.formatAvailable,
                                new ArrayList<>(Arrays.asList(
                                        context.getString(R.string.any),
                                        context.getString(R.string.sd),
                                        context.getString(R.string.hd),
                                        "4k")),
                                formatParameters);
                        spinnerViewHolder.spinner.setTag(0);
                        spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the chosen format query string; index 0 stores any.
                                filter.formatAvailable = formatParameters.get(position);
                                switch (position) {
                                    case 0:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_FormatAnyTapped_I", null);
                                        break;
                                    case 1:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_FormatSDTapped_I", null);
                                        break;
                                    case 2:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_FormatHDTapped_I", null);
                                        break;
                                    case 3:
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_Format4kTapped_I", null);
                                        break;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        break;
                }
                // Ends the dropdown branch; a dropdown position not listed in the inner switch
                // would return the inflated row with no title or adapter set.
                break;
            case CHECKBOX:
                CheckboxViewHolder checkboxViewHolder;
                // Same inflate-or-reuse step as the dropdown branch, with the checkbox layout and
                // its holder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.filter_checkbox_view, parent, false);
                    checkboxViewHolder = new CheckboxViewHolder(convertView);
                    convertView.setTag(checkboxViewHolder);
                } else {
                    checkboxViewHolder = (CheckboxViewHolder) convertView.getTag();
                }

                // Each checkbox case sets the row's title and checked state from the filter, then
                // attaches a listener that writes back to the same field or set.
                switch (position){
                    case EXCLUDE_NUDITY:
                        checkboxViewHolder.titleView.setText(R.string.exclude_nudity_filter);
                        // Sets the box from the current filter value before the new listener is
                        // attached, so during this call the listener from the recycled row's
                        // earlier binding may still be in place.
                        checkboxViewHolder.checkBox.setChecked(filter.excludeNudity);

                        checkboxViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // A programmatic setChecked made while binding does not count as a
                                // press, so only a real tap updates filter.excludeNudity and logs
                                // an event; this keeps a rebind from writing one row's state into
                                // another row's field.
                                if (buttonView.isPressed()) {
                                    filter.excludeNudity = isChecked;
                                    //ANALYTICS
                                    if (isChecked) {
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_ExcludeNudityOn_I", null);
                                    } else {
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_ExcludeNudityOff_I", null);
                                    }
                                }
                            }
                        });
                        break;
                    case EMBED_CONTENT_ONLY:
                        checkboxViewHolder.titleView.setText(R.string.embed_content_only);
                        // Reads filter.embedContentOnly so the box reflects the stored choice each
                        // time the row is shown.
                        checkboxViewHolder.checkBox.setChecked(filter.embedContentOnly);

                        checkboxViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The same press check as the nudity row: setChecked during
                                // rebinding leaves filter.embedContentOnly unchanged.
                                if (buttonView.isPressed()) {
                                    filter.embedContentOnly = isChecked;
                                    //ANALYTICS
                                    if (isChecked) {
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_EmbedOnToggled_I", null);
                                    } else {
                                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_EmbedOffToggled_I", null);
                                    }
                                }
                            }
                        });
                        break;
                    // The product-type rows from here to ROYALTY_FREE share
                    // filter.productTypesTable; setupCheckBox handles display, state and listener
                    // for each.
                    case EASY_ACCESS:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.easy_access),
                                "easyaccess",
                                filter.productTypesTable);
                        break;
                    case ED_SUB:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.editorial_subscription),
                                "editorialsubscription",
                                filter.productTypesTable);
                        break;
                    case PREMIUM_ACCESS:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.premium_access),
                                "premiumaccess",
                                filter.productTypesTable);
                        break;
                    case ROYALTY_FREE:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.royalty_free_subscription),
                                "royaltyfreesubscription",
                                filter.productTypesTable);
                        break;
                    // Editorial-segment rows pass filter.editorialSegmentsTable, so their query
                    // strings collect in that set.
                    case ARCHIVAL:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.archival),
                                "archival",
                                filter.editorialSegmentsTable);
                        break;
                    case ENTERTAINMENT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.entertainment),
                                "entertainment",
                                filter.editorialSegmentsTable);
                        break;
                    case NEWS:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.news),
                                "news",
                                filter.editorialSegmentsTable);
                        break;
                    case PUBLICITY:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.publicity),
                                "publicity",
                                filter.editorialSegmentsTable);
                        break;
                    case ROYALTY:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.royalty),
                                "royalty",
                                filter.editorialSegmentsTable);
                        break;
                    case SPORT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.sport),
                                "sport",
                                filter.editorialSegmentsTable);
                        break;
                    // The age rows pass filter.ageOfPeopleTable; their query strings use
                    // underscores, such as young_adult and senior_adult.
                    case NEWBORN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.newborn),
                                "newborn",
                                filter.ageOfPeopleTable);
                        break;
                    case BABY:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.baby),
                                "baby",
                                filter.ageOfPeopleTable);
                        break;
                    case CHILD:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.child),
                                "child",
                                filter.ageOfPeopleTable);
                        break;
                    case TEENAGER:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.teenager),
                                "teenager",
                                filter.ageOfPeopleTable);
                        break;
                    case YOUNG_ADULT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.young_adult),
                                "young_adult",
                                filter.ageOfPeopleTable);
                        break;
                    case ADULT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.adult),
                                "adult",
                                filter.ageOfPeopleTable);
                        break;
                    case ADULTS_ONLY:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.adults_only),
                                "adults_only",
                                filter.ageOfPeopleTable);
                        break;
                    case MATURE_ADULT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.mature_adult),
                                "mature_adult",
                                filter.ageOfPeopleTable);
                        break;
                    case SENIOR_ADULT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.senior_adult),
                                "senior_adult",
                                filter.ageOfPeopleTable);
                        break;
                    // The ethnicity rows pass filter.ethnicityTable. SOUTHEAST_ASIAN is listed
                    // before SOUTH_ASIAN here, which has no effect because the switch matches by
                    // value.
                    case BLACK:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.black_filter),
                                "black",
                                filter.ethnicityTable);
                        break;
                    case CAUCASIAN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.caucasian),
                                "caucasian",
                                filter.ethnicityTable);
                        break;
                    case EAST_ASIAN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.east_asian_filter),
                                "east_asian",
                                filter.ethnicityTable);
                        break;
                    case HISPANIC_LATINO:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.hispanic_latino_filter),
                                "hispanic_latino",
                                filter.ethnicityTable);
                        break;
                    case JAPANESE:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.japanese),
                                "japanese",
                                filter.ethnicityTable);
                        break;
                    case MIDDLE_EASTERN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.middle_eastern),
                                "middle_eastern",
                                filter.ethnicityTable);
                        break;
                    case MIXED_RACE_PERSON:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.mixed_race_person),
                                "mixed_race_person",
                                filter.ethnicityTable);
                        break;
                    case MULTIETHNIC_GROUP:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.multiethnic_group),
                                "multiethnic_group",
                                filter.ethnicityTable);
                        break;
                    case NATIVE_AMERICAN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.native_america_first_nations),
                                "native_american_first_nations",
                                filter.ethnicityTable);
                        break;
                    case PACIFIC_ISLANDER:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.pacific_islander_filter),
                                "pacific_islander",
                                filter.ethnicityTable);
                        break;
                    case SOUTHEAST_ASIAN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.southeast_asian),
                                "southeast_asian",
                                filter.ethnicityTable);
                        break;
                    case SOUTH_ASIAN:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.south_asian),
                                "south_asian",
                                filter.ethnicityTable);
                        break;
                    // The composition rows pass filter.compositionsTable; each row's query string,
                    // such as close_up, is also the middle part of the analytics event name logged
                    // when it is toggled.
                    case ABSTRACT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.abstract_filter),
                                "abstract",
                                filter.compositionsTable);
                        break;
                    case CANDID:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.candid),
                                "candid",
                                filter.compositionsTable);
                        break;
                    case CLOSE_UP:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.close_up),
                                "close_up",
                                filter.compositionsTable);
                        break;
                    case COPY_SPACE:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.copy_space),
                                "copy_space",
                                filter.compositionsTable);
                        break;
                    case CUT_OUT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.cut_out),
                                "cut_out",
                                filter.compositionsTable);
                        break;
                    case FULL_FRAME:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.full_frame),
                                "full_frame",
                                filter.compositionsTable);
                        break;
                    case FULL_LENGTH:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.full_length),
                                "full_length",
                                filter.compositionsTable);
                        break;
                    case HEADSHOT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.headshot),
                                "headshot",
                                filter.compositionsTable);
                        break;
                    case LOOKING_AT_CAMERA:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.looking_at_camera),
                                "looking_at_camera",
                                filter.compositionsTable);
                        break;
                    case MACRO:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.macro),
                                "macro",
                                filter.compositionsTable);
                        break;
                    case PORTRAIT:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.portrait),
                                "portrait",
                                filter.compositionsTable);
                        break;
                    case SPARSE:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.sparse),
                                "sparse",
                                filter.compositionsTable);
                        break;
                    case STILL_LIFE:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.still_life),
                                "still_life",
                                filter.compositionsTable);
                        break;
                    case THREE_QUARTER_LENGTH:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.three_quarters_length),
                                "three_quarter_length",
                                filter.compositionsTable);
                        break;
                    case WAIST_UP:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.waist_up),
                                "waist_up",
                                filter.compositionsTable);
                        break;
                    // The orientation rows pass filter.orientationsTable; the two panoramic values
                    // have no underscore, panoramichorizontal and panoramicvertical.
                    case HORIZONTAL:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.horizontal),
                                "horizontal",
                                filter.orientationsTable);
                        break;
                    case VERTICAL:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.vertical),
                                "vertical",
                                filter.orientationsTable);
                        break;
                    case SQUARE:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.square),
                                "square",
                                filter.orientationsTable);
                        break;
                    case PANORAMIC_HORIZONTAL:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.panoramic_horizontal),
                                "panoramichorizontal",
                                filter.orientationsTable);
                        break;
                    case PANORAMIC_VERTICAL:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.panoramic_vertical),
                                "panoramicvertical",
                                filter.orientationsTable);
                        break;
                    // The last three rows pass filter.graphicalStylesTable.
                    case FINE_ART:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.fine_art),
                                "fine_art",
                                filter.graphicalStylesTable);
                        break;
                    case ILLUSTRATION:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.illustration),
                                "illustration",
                                filter.graphicalStylesTable);
                        break;
                    case PHOTOGRAPHY:
                        setupCheckBox(checkboxViewHolder,
                                context.getString(R.string.photography),
                                "photography",
                                filter.graphicalStylesTable);
                        break;
                }

                break;
            // Header rows carry only a title and no listener, so rebinding one just resets its
            // text.
            case SECTION_HEADER:
                SectionViewHolder sectionViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.filter_section_view, parent, false);
                    sectionViewHolder = new SectionViewHolder(convertView);
                    convertView.setTag(sectionViewHolder);
                } else {
                    sectionViewHolder = (SectionViewHolder) convertView.getTag();
                }

                // A position typed as SECTION_HEADER that has no case here would keep the title
                // left on the recycled view.
                switch (position) {
                    case ED_SEGMENTS_HEADER:
                        sectionViewHolder.titleView.setText(R.string.editorial_segments);
                        break;
                    case PRODUCT_TYPE_SECTION:
                        sectionViewHolder.titleView.setText(R.string.product_type);
                        break;
                    case PEOPLE_AGE_SECTION:
                        sectionViewHolder.titleView.setText(R.string.people_age_section_header);
                        break;
                    case ETHNICITY_HEADER:
                        sectionViewHolder.titleView.setText(R.string.ethnicity);
                        break;
                    case COMPOSITIONS_HEADER:
                        sectionViewHolder.titleView.setText(R.string.compositions);
                        break;
                    case ORIENTATIONS_HEADER:
                        sectionViewHolder.titleView.setText(R.string.orientations);
                        break;
                    case GRAPHICAL_HEADER:
                        sectionViewHolder.titleView.setText(R.string.graphical_styles);
                        break;
                }
                break;
        }
        // Returns the inflated or reused row; it is never null because each branch inflates when
        // convertView is null.
        return convertView;
    }
    /**
     * Binds one checkbox row to the presence of a string in a set. The box is checked when the set
     * already contains the string, and a user tap adds or removes that string. Because the table
     * is a HashSet, checking an already present value or unchecking an absent one changes nothing.
     */
    private void setupCheckBox(CheckboxViewHolder holder, String title, final String paramater, final HashSet<String> table){
        // The analytics context comes from the row's own title view, so this helper needs no
        // context parameter.
        final Context context = holder.titleView.getContext();
        holder.titleView.setText(title);
        // Sets the initial state from set membership; for example, if ageOfPeopleTable holds
        // child, the child row shows checked.
        holder.checkBox.setChecked(table.contains(paramater));

        // The listener captures this row's table and string, and replacing the listener on every
        // bind stops a recycled view from writing into the set of the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores checked changes that do not come from a press, such as the setChecked
                // call above during binding, so rebinding never adds or removes a set entry.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        table.add(paramater);
                    } else {
                        table.remove(paramater);
                    }
                    if (isChecked) {
                        // The event name is built from the query string; for example toggling the
                        // easy access row on logs SFilters_easyaccessOn, and toggling it off logs
                        // SFilters_easyaccessOff.
                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_".concat(paramater).concat("On"), null);
                    } else {
                        FirebaseAnalytics.getInstance(context).logEvent("SFilters_".concat(paramater).concat("Off"), null);
                    }
                }
            }
        });
    }
    /**
     * Fills a dropdown row and selects the entry whose query string equals the stored value. The
     * displayable and url parameter lists must be the same length and in the same order, because
     * the spinner index chosen here is the one the row's listener later uses to read the query
     * string.
     */
    private void setupSpinnerView(Context context, SpinnerViewHolder holder, String title, String preselectedOption, ArrayList<String> displayableStrings, ArrayList<String> urlParameterStrings){
        holder.titleView.setText(title);

        // A new adapter is built on every bind from the given labels, so a recycled spinner never
        // keeps the options of the row it showed before.
        ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, displayableStrings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter puts the spinner back on the first entry, which is what stays shown
        // when preselectedOption is null or matches no query string.
        holder.spinner.setAdapter(dataAdapter);

        if(preselectedOption != null) {
            // Scans every query string for one equal to the stored value. For example,
            // numberOfPeople set to group matches at index 3, so the spinner shows the fourth
            // label.
            for (String parameter : urlParameterStrings) {
                if (parameter.equals(preselectedOption)) {
                    // Passing false selects the entry without animating the change while the row
                    // is being bound.
                    holder.spinner.setSelection(urlParameterStrings.indexOf(parameter), false);
                }
            }
        }
    }

    /**
     * Caches the title and spinner of a dropdown row in the row's tag, so a rebind skips the
     * findViewById lookups.
     */
    private class SpinnerViewHolder {
        public SpinnerViewHolder(View item){
            titleView = (TextView)item.findViewById(R.id.filterSpinnerTextView);
            spinner = (Spinner)item.findViewById(R.id.filterSpinner);
        }
        TextView titleView;
        Spinner spinner;
    }

    /**
     * Caches the title and checkbox of a checkbox row; setupCheckBox and the two boolean rows bind
     * through these fields.
     */
    private class CheckboxViewHolder {
        public CheckboxViewHolder(View item){
            titleView = (TextView)item.findViewById(R.id.filterCheckBoxTextView);
            checkBox = (CheckBox)item.findViewById(R.id.filterCheckBox);
        }
        TextView titleView;
        CheckBox checkBox;
    }

    /**
     * Caches the single title view of a header row, the only view a header binding changes.
     */
    private class SectionViewHolder {
        public SectionViewHolder(View item){
            titleView = (TextView)item.findViewById(R.id.filterSectionTextView);
        }
        TextView titleView;
    }
}
