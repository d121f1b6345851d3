/*
 * Builds the rows of a download options form for one media asset: a plan drop-down, then, once a
 * plan is chosen, a size drop-down, plus a project-code drop-down and a note field when that
 * plan's download requirements ask for them, and a save-to-device checkbox last. The row list is
 * rebuilt from selectedProduct on every call, and two parallel lists keep the row kinds (item ids)
 * and layout kinds (view types) in step. Listeners write the user's choices into adapter fields.
 * Picking a different plan resets the dependent indexes and calls notifyDataSetChanged, so the
 * rows are recomputed. Callers then use checkDownloadRequirements, checkForCompSizeSelected and
 * getDownloadRequest, which read those stored choices.
 */
package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.events.ADownloadRequestEvent;
import com.cydedex.androidconnect.events.DownloadImageRequestEvent;
import com.cydedex.androidconnect.events.DownloadVideoRequestEvent;
import com.cydedex.androidconnect.model.DownloadRequirements;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.ImageDownloadSize;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.model.VideoDownloadSize;
import com.cydedex.androidconnect.utilities.DownloadSizeUtility;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.ProductUtility;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.presenters.DownloadPresenter;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {
    /**
     * Row kinds, returned by getItemId; getView switches on them to decide which drop-down to
     * fill.
     */
    private static final int PRODUCT_LIST = 0;
    private static final int DOWNLOAD_SIZE_LIST = 1;
    private static final int PROJECT_CODE_LIST = 2;
    private static final int NOTE_TEXT_INPUT = 3;
    private static final int CAMERA_ROLL_CHECKBOX = 4;

    /**
     * Layout kinds, returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1, which is 0 to 2.
     */
    private static final int DROP_DOWN = 0;
    private static final int CHECKBOX = 1;
    private static final int TEXT_INPUT = 2;

    /**
     * Positions within the current spinner lists. The size and project-code lists depend on
     * selectedProduct, so those two indexes go back to 0 whenever the plan changes.
     */
    private int selectedProductIndex = 0;
    private int selectedSizeIndex = 0;
    private int selectedProjectCodeIndex = 0;
    /**
     * Overwritten by the note watcher on every edit; checked for emptiness in
     * checkDownloadRequirements and sent with image download requests.
     */
    String enteredTextForDownloadNotes = "";
    /**
     * Null when the extra last plan entry (the free low-res comp) is chosen, or when there are no
     * compatible products; then only the plan row and the checkbox are shown.
     */
    private Product selectedProduct;
    /**
     * Taken from the last bound project-code and note rows, so checkDownloadRequirements can read
     * the spinner and mark the field with an error.
     */
    Spinner mProjectCodeSpinner;
    EditText mNoteEditText;
    TextWatcher mWatcher;
    MediaAsset mAsset;
    ArrayList<Product> mCompatibleProducts;
    LayoutInflater inflater;
    /**
     * saveToDevice starts true; disableCheckBox is true while the comp entry is chosen, and it
     * keeps the box checked.
     */
    Boolean saveToDevice;
    Boolean disableCheckBox;
    CheckBox deviceCheckBox;

    public DownloadAdapter(MediaAsset asset, ArrayList<Product> compatibleProducts, Context context) {
        mAsset = asset;
        mCompatibleProducts = compatibleProducts;
        inflater = LayoutInflater.from(context);
        saveToDevice = true;
        disableCheckBox = false;
        // With an empty list selectedProduct stays null, so the form starts as just the plan
        // drop-down (holding only the comp entry) and the checkbox.
        if (compatibleProducts.size() > 0) {
            selectedProduct = compatibleProducts.get(selectedProductIndex);
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type each for DROP_DOWN, CHECKBOX and TEXT_INPUT.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes a list rebuilt from selectedProduct, so position must be below getCount() for
        // the current plan.
        return getItemViewTypesForSelectedProduct().get(position);
    }

    @Override
    public int getCount() {
        return getItemsForSelectedProduct().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getItemId identifies them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row kind. For example, a plan that needs a project code but no note gives
        // ids 0, 1, 2, 4 at positions 0 to 3.
        return getItemsForSelectedProduct().get(position);
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        View cellView = convertView;
        final int viewType = getItemViewType(position);
        final int itemId = (int) getItemId(position);
        final Context context = parent.getContext();
        SpinnerViewHolder holder;
        TextInputViewHolder textHolder;

        switch (viewType) {
            case (DROP_DOWN):
                String titleText;
                if (cellView == null) {
                    cellView = inflater.inflate(R.layout.download_spinner_view, parent, false);
                    holder = new SpinnerViewHolder(cellView);
                    cellView.setTag(holder);
                } else {
                    holder = (SpinnerViewHolder) cellView.getTag();
                }
                // Removes any listener left from an earlier binding of this recycled view before
                // its spinner adapter and selection are replaced; the row's own listener is
                // attached afterwards.
                holder.spinner.setOnItemSelectedListener(null);

                switch (itemId) {
                    case (PRODUCT_LIST):
                        titleText = context.getString(R.string.plan);
                        // The comp entry is appended after the plans, so it always sits at index
                        // mCompatibleProducts.size(). With two plans, positions 0 and 1 are plans
                        // and 2 is the comp.
                        final ArrayList<String> productStrings = ProductUtility.compatibleProductsDisplayableStrings(mCompatibleProducts);
                        productStrings.add(parent.getContext().getString(R.string.free_low_res_comp));
                        setupSpinnerView(context, holder, titleText, selectedProductIndex, productStrings);
                        final SpinnerViewHolder selectedHolder = holder;
                        final DownloadAdapter adapter = this;

                        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Refreshes only on a real change, because the spinner can report
                                // the same position again after the row is rebound.
                                boolean needsRefresh = false;
                                if (position != selectedProductIndex) {
                                    needsRefresh = true;
                                }
                                selectedProductIndex = position;
                                // A position past the plan list is the comp entry, which has no
                                // Product.
                                if (position >= mCompatibleProducts.size()) {
                                    selectedProduct = null;
                                } else {
                                    selectedProduct = mCompatibleProducts.get(selectedProductIndex);
                                }
                                selectedHolder.spinner.setSelection(selectedProductIndex, false);
                                // Choosing the comp forces saving to the device; choosing any plan
                                // unlocks the box again without changing its value.
                                if (position == productStrings.size() - 1) {
                                    disableCheckBox = true;
                                    saveToDevice = true;
                                } else {
                                    disableCheckBox = false;
                                }
                                // A new plan has a different size list and may need different
                                // rows, so the old indexes could be out of range; both are reset
                                // before the list is rebuilt.
                                if (needsRefresh) {
                                    selectedSizeIndex = 0;
                                    selectedProjectCodeIndex = 0;
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });
                        break;
                    case (DOWNLOAD_SIZE_LIST):
                        titleText = context.getString(R.string.size);
                        // Labels come from the same DownloadSizeUtility lists that
                        // getSelectedFileType and the size getters query later, so
                        // selectedSizeIndex means the same entry in both places.
                        ArrayList<String> sizeDescriptions = new ArrayList<String>();
                        // Any asset that is not an ImageAsset is treated as a VideoAsset here.
                        if (mAsset instanceof ImageAsset) {
                            ArrayList<ImageDownloadSize> downloadSizes =
                                    DownloadSizeUtility.getCompatibleDownloadSizesForImage((ImageAsset) mAsset, selectedProduct);
                            for (ImageDownloadSize size : downloadSizes) {
                                sizeDescriptions.add(size.description(parent.getContext()));
                            }
                        } else {
                            ArrayList<VideoDownloadSize> downloadSizes =
                                    DownloadSizeUtility.getCompatibleDownloadSizesForVideo((VideoAsset) mAsset, selectedProduct);
                            for (VideoDownloadSize size : downloadSizes) {
                                sizeDescriptions.add(size.description());
                            }
                        }
                        setupSpinnerView(context, holder, titleText, selectedSizeIndex, sizeDescriptions);
                        final SpinnerViewHolder selectedHolder2 = holder;

                        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selectedSizeIndex = position;
                                selectedHolder2.spinner.setSelection(selectedSizeIndex, false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                return;
                            }
                        });
                        break;
                    case (PROJECT_CODE_LIST):
                        titleText = context.getString(R.string.project_code);
                        // Reached only when selectedProduct is non-null, since this row exists
                        // only for a chosen plan. It starts at option 0, and the stored index is
                        // restored just below.
                        setupSpinnerView(context, holder, titleText, 0, selectedProduct.getProjectCodes());
                        // Kept so checkDownloadRequirements can read the label actually shown.
                        mProjectCodeSpinner = holder.spinner;
                        mProjectCodeSpinner.setSelection(selectedProjectCodeIndex, false);

                        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selectedProjectCodeIndex = position;
                                mProjectCodeSpinner.setSelection(position, false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        break;
                }
                // Drop-down rows return here; the other row kinds fall through to the shared
                // return at the end.
                return cellView;
            case (CHECKBOX):
                CheckboxViewHolder checkboxHolder;
                if (cellView == null) {
                    cellView = inflater.inflate(R.layout.filter_checkbox_view, parent, false);

                    checkboxHolder = new CheckboxViewHolder(cellView);
                    cellView.setTag(checkboxHolder);
                } else {
                    checkboxHolder = (CheckboxViewHolder) cellView.getTag();
                }

                // The listener is set before setChecked below, so the setChecked call in this
                // binding reaches the new listener and not a stale one.
                final CheckboxViewHolder finalCheckBoxHolder = checkboxHolder;
                // The box shows saveToDevice, so a redraw keeps the user's choice.
                checkboxHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // While the comp is chosen, an uncheck is undone; setChecked(true) calls
                        // this listener again with true, and that call takes the same branch.
                        if(disableCheckBox) {
                            saveToDevice = true;
                            finalCheckBoxHolder.checkBox.setChecked(true);
                        } else {
                            saveToDevice = b;
                        }
                    }
                });
                checkboxHolder.titleView.setText(context.getString(R.string.save_to_my_device));
                // Restores the stored choice; with the box unlocked the listener just stores the
                // same value again.
                checkboxHolder.checkBox.setChecked(saveToDevice);
                deviceCheckBox = checkboxHolder.checkBox;
                break;
            case TEXT_INPUT:
                // The watcher is added only when the view is first inflated, so a recycled note
                // row never gets a second watcher.
                if (cellView == null) {
                    cellView = inflater.inflate(R.layout.download_text_input, parent, false);
                    textHolder = new TextInputViewHolder(cellView);
                    cellView.setTag(textHolder);
                    mNoteEditText = textHolder.noteEditText;
                    mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The whole current text replaces the stored note, so deleting
                            // everything leaves an empty string.
                            enteredTextForDownloadNotes = s.toString();
                        }
                    };
                    mNoteEditText.addTextChangedListener(mWatcher);
                } else {
                    textHolder = (TextInputViewHolder) cellView.getTag();
                }
                break;
        }
        return cellView;
    }

    /**
     * Gives the spinner a new ArrayAdapter built from the given labels on each bind and moves it
     * to preselectedOption, which must be a valid index into displayableStrings.
     */
    private void setupSpinnerView(Context context, SpinnerViewHolder holder, String title, int preselectedOption, ArrayList<String> displayableStrings) {
        holder.titleView.setText(title);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                R.layout.support_simple_spinner_dropdown_item, displayableStrings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(dataAdapter);
        holder.spinner.setSelection(preselectedOption, true);
    }

    /**
     * Caches the child views of a spinner row; it is stored as the row view's tag and reused when
     * the view is recycled.
     */
    private class SpinnerViewHolder {
        TextView titleView;
        Spinner spinner;
        TextView notAvailableTextView;

        public SpinnerViewHolder(final View item) {
            titleView = (TextView) item.findViewById(R.id.downloadSpinnerTextView);
            spinner = (Spinner) item.findViewById(R.id.downloadSpinner);
            notAvailableTextView = (TextView) item.findViewById(R.id.download_no_plans_textView);
        }
    }

    private class TextInputViewHolder {
        public EditText noteEditText;

        public TextInputViewHolder(final View item) {
            noteEditText = (EditText) item.findViewById(R.id.download_note_edit_text);
        }

    }

    private class CheckboxViewHolder {
        TextView titleView;
        CheckBox checkBox;

        public CheckboxViewHolder(final View item) {
            titleView = (TextView) item.findViewById(R.id.filterCheckBoxTextView);
            checkBox = (CheckBox) item.findViewById(R.id.filterCheckBox);
        }
    }

    /**
     * Fetches the image size list again for the current plan and takes the entry at
     * selectedSizeIndex. A height of 1024 returns "1024". The asset must be an ImageAsset.
     */
    public String getSelectedHeightForImage() {
        ImageAsset asset = (ImageAsset) mAsset;
        ArrayList<ImageDownloadSize> downloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, selectedProduct);
        ImageDownloadSize selectedDownloadSize = downloadSizes.get(selectedSizeIndex);
        int pixelHeight = selectedDownloadSize.getHeight();
        return Integer.toString(pixelHeight);
    }

    /**
     * Reads the file type of the selected size entry for an image or a video; returns null for any
     * other asset type.
     */
    public String getSelectedFileType() {
        String fileType = null;
        if (mAsset instanceof ImageAsset) {
            ImageAsset asset = (ImageAsset) mAsset;
            ArrayList<ImageDownloadSize> downloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, selectedProduct);
            ImageDownloadSize selectedDownloadSizeForImage = downloadSizes.get(selectedSizeIndex);
            fileType = selectedDownloadSizeForImage.getFileType();
        } else if (mAsset instanceof VideoAsset) {
            VideoAsset asset = (VideoAsset) mAsset;
            ArrayList<VideoDownloadSize> downloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForVideo(asset, selectedProduct);
            VideoDownloadSize selectedDownloadSize = downloadSizes.get(selectedSizeIndex);
            fileType = selectedDownloadSize.getFileType();
        }
        return fileType;
    }

    /**
     * Returns the name of the selected video size entry; the asset must be a VideoAsset.
     */
    public String getSelectedSizeForVideo() {
        VideoAsset asset = (VideoAsset) mAsset;
        ArrayList<VideoDownloadSize> downloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForVideo(asset, selectedProduct);
        VideoDownloadSize selectedDownloadSize = downloadSizes.get(selectedSizeIndex);
        return selectedDownloadSize.getName();

    }

    /**
     * Image requests need a chosen plan, because they read its id, type and the project code at
     * selectedProjectCodeIndex; callers can use checkForCompSizeSelected to spot the comp case
     * first. Video requests carry only file type, size name, token and the save flag. Other asset
     * types give null.
     */
    public ADownloadRequestEvent getDownloadRequest(Context c, DownloadPresenter presenter) {
        if (mAsset instanceof ImageAsset) {
            return new DownloadImageRequestEvent(mAsset.getId(),
                    getSelectedFileType(),
                    getSelectedHeightForImage(),
                    Integer.valueOf(selectedProduct.getId()),
                    selectedProduct.getType(),
                    selectedProduct.getProjectCodes().get(selectedProjectCodeIndex),
                    enteredTextForDownloadNotes,
                    LoginStorageUtils.getToken(c),
                    presenter,
                    saveToDevice);
        } else if (mAsset instanceof VideoAsset) {
            return new DownloadVideoRequestEvent(mAsset.getId(),
                    getSelectedFileType(),
                    getSelectedSizeForVideo(),
                    LoginStorageUtils.getToken(c),
                    presenter,
                    saveToDevice);
        }
        return null;
    }

    /**
     * Returns true when no plan is chosen or the plan has no requirements. The note is checked
     * before the project code, so at most one message is shown per call.
     */
    public boolean checkDownloadRequirements(Context c) {

        boolean areRequirementsSat = true;
        if (selectedProduct != null) {
            DownloadRequirements requirements = selectedProduct.getDownloadRequirements();
            if (requirements != null) {
                // A required note means the note row was added to the form, which is where
                // mNoteEditText is set.
                if (requirements.isNoteRequired() && enteredTextForDownloadNotes.equals("")) {
                    mNoteEditText.setError(c.getString(R.string.download_notes_required));
                    Toast toast = Toast.makeText(c, c.getString(R.string.download_notes_required), Toast.LENGTH_LONG);
                    toast.show();
                    areRequirementsSat = false;
                } else if (requirements.isProjectCodeRequired()) {
                    // Reads the label the spinner shows; an entry labelled "none" counts as no
                    // project code.
                    String selectedItem = (String) mProjectCodeSpinner.getAdapter().getItem(mProjectCodeSpinner.getSelectedItemPosition());
                    if (selectedItem.equals("none")) {
                        Toast toast = Toast.makeText(c, c.getString(R.string.download_requires_project_code), Toast.LENGTH_LONG);
                        toast.show();
                        areRequirementsSat = false;
                    }
                }
            }
        }
        return areRequirementsSat;
    }

    public boolean checkForCompSizeSelected(Context c) {
        // True exactly when the comp entry is chosen or there were no plans to pick from.
        return selectedProduct == null;
    }

    /**
     * Must match getItemViewTypesForSelectedProduct position by position. For example, a plan
     * needing both a project code and a note gives 0, 1, 2, 3, 4; with no plan chosen it gives
     * just 0 and 4.
     */
    private ArrayList<Integer> getItemsForSelectedProduct() {
        ArrayList<Integer> items = new ArrayList<Integer>();
        items.add(PRODUCT_LIST);
        if (selectedProduct != null) {
            items.add(DOWNLOAD_SIZE_LIST);
            if (selectedProduct.getDownloadRequirements() != null) {
                if (selectedProduct.getDownloadRequirements().isProjectCodeRequired()) {
                    items.add(PROJECT_CODE_LIST);
                }
                if (selectedProduct.getDownloadRequirements().isNoteRequired()) {
                    items.add(NOTE_TEXT_INPUT);
                }
            }
        }
        items.add(CAMERA_ROLL_CHECKBOX);
        return items;
    }

    /**
     * Layout kinds in the same order as getItemsForSelectedProduct: three rows use DROP_DOWN, the
     * note uses TEXT_INPUT and the last row uses CHECKBOX.
     */
    private ArrayList<Integer> getItemViewTypesForSelectedProduct() {
        ArrayList<Integer> items = new ArrayList<Integer>();
        items.add(DROP_DOWN);
        if (selectedProduct != null) {
            items.add(DROP_DOWN);
            if (selectedProduct.getDownloadRequirements() != null) {
                if (selectedProduct.getDownloadRequirements().isProjectCodeRequired()) {
                    items.add(DROP_DOWN);
                }
                if (selectedProduct.getDownloadRequirements().isNoteRequired()) {
                    items.add(TEXT_INPUT);
                }
            }
        }
        items.add(CHECKBOX);
        return items;
    }
}
