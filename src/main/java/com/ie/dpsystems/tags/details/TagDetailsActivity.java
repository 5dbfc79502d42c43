/*
 * Shows one tag's details and lets the user edit them field by field. Every edit row opens a
 * dialog that writes a single column through a static TagDetailsModel update. It then asks the
 * controller to reload, and the controller calls BindModel to refresh the text views. The info
 * button fetches the tag's history online into DocketHistory's static fields, falls back to
 * off-line SQL data, and then opens AlbumsActivity. The two attachment rows look up the server and
 * local ids through CallTagAttachmentInfo before opening the attachment list.
 */
package com.ie.dpsystems.tags.details;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.AddProductSearchWithoutQty;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.attachments.AttachmentListActivity;
import com.ie.dpsystems.attachments.AttachmentOperationPermission;
import com.ie.dpsystems.common.DateDialog;
import com.ie.dpsystems.common.DecimalDialog;
import com.ie.dpsystems.common.GenericFragmentActivity;
import com.ie.dpsystems.common.MemoDialog;
import com.ie.dpsystems.common.NumberDialog;
import com.ie.dpsystems.customfields.activity.CustomFieldsActivity;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.OffLineData;
import com.ie.dpsystems.group_list.AlbumsActivity;

public class TagDetailsActivity  extends GenericFragmentActivity<TagDetailsController> implements ITagDetailsView {

    private TextView _TagNoTextView;
    private TextView _SerialNoTextView;
    private TextView _DescriptionTextView;
    private TextView _LocationTextView;
    private TextView _LocalCostTextView;
    private TextView _PurchaseDateTextView;
    private TextView _WarrantyDateTextView;
    private TextView _QuantityTextView;
    private TextView _ServiceFeeTextView;
    private TextView _ProductNameTextView;
    private ImageView btn_hist;
    /**
     * Set in BindModel and read by the history button; it stays null until the first bind.
     */
    private String TagNoValue;

    /**
     * The extra keys here must match the ones GetNewController reads back, or the controller would
     * get 0 for every id.
     */
    public static void OpenTagDetailsActivity(Context context, int tagDeviceID, int actionId, int callTagDeviceId) {
        final Intent intent = new Intent(context, TagDetailsActivity.class);
        intent.putExtra("tagDeviceID", tagDeviceID);
        intent.putExtra("actionId", actionId);
        intent.putExtra("callTagDeviceId", callTagDeviceId);
        context.startActivity(intent);
    }

    @Override
    public TagDetailsController GetNewController(Bundle savedInstanceState, Bundle parameters) {
        // Bundle.getInt returns 0 for a missing key, so a screen started without these extras
        // loads tag 0.
        final int tagDeviceID = parameters.getInt("tagDeviceID");
        final int actionId = parameters.getInt("actionId");
        final int callTagDeviceId = parameters.getInt("callTagDeviceId");
        return new TagDetailsController(this,tagDeviceID, actionId, callTagDeviceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tags_details);
        _TagNoTextView = (TextView) findViewById(R.id.tags_details_tagNo);
        _SerialNoTextView = (TextView) findViewById(R.id.tags_details_SerialNumberTextView);
        _DescriptionTextView = (TextView) findViewById(R.id.tags_details_DescriptionTextView);
        _LocationTextView = (TextView) findViewById(R.id.tags_details_LocationTextView);
        _LocalCostTextView = (TextView) findViewById(R.id.tags_details_LocalCostTextView);
        _PurchaseDateTextView = (TextView) findViewById(R.id.tags_details_PurchaseDateTextView);
        _WarrantyDateTextView = (TextView) findViewById(R.id.tags_details_WarrantyDateTextView);
        _QuantityTextView = (TextView) findViewById(R.id.tags_details_QtyTextView);
        _ServiceFeeTextView = (TextView) findViewById(R.id.tags_details_ServiceFeeTextView);
        _ProductNameTextView = (TextView) findViewById(R.id.tags_details_ProductTextView);
        final LinearLayout moreDataLayout = (LinearLayout) findViewById(R.id.tags_details_MoreDataLayout);

        final LinearLayout attachmentsLayout = (LinearLayout) findViewById(R.id.tags_details_attachments);
        final LinearLayout tagsAtttachmentsLayout = (LinearLayout) findViewById(R.id.tagsTag_details_attachments);
        /********** enable the TAG INFO logic ***********/
        // setup the ON TOUCH's
        btn_hist = (ImageView) findViewById(R.id.cd_btn_taginfo);
        // Returning false leaves the touch unconsumed, so the click listener below still fires
        // after the hourglass icon is shown.
        btn_hist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                Log.d("btn_hist.onTouch", "start SHOW HOURGLASS");
                // View.findViewById also matches the view itself, so this returns the touched
                // button.
                ImageView btn_hist_local = (ImageView) v.findViewById(R.id.cd_btn_taginfo);
                btn_hist_local.setImageResource(R.drawable.hourglass);
                Log.d("btn_hist.onClick", "SHOW HOURGLASS");
                return false;
            }
        });
        // need to do the actual click action after the ON TOUCH - the OnClickListener does after ON TOUCH
        btn_hist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // start of onClick
                Log.d("btn_hist.onClick", "start");
                // The notification sound only gives feedback, so any failure is swallowed and the
                // history lookup still goes ahead.
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // check phone DataCOnn
                boolean phoneHasDataConn = false;
                if (DocketHistory.WiFi_or_3GOn(_global.GetContext())) {
                    phoneHasDataConn = true;
                }
                // clear the data_list vars
                DocketHistory.GV_docketJSON = null;
                DocketHistory.GV_docketSummaryJSON = null;
                String TagNo = TagDetailsActivity.this.TagNoValue;
                String TagIdAsString = DocketHistory.GetTagIdByTagNo(TagNo);
                // The looked-up tag id must be a decimal string for parseInt to accept it.
                final int TagID = Integer.parseInt(TagIdAsString);

                // get data
                if (phoneHasDataConn == true) {
                    try {
                        Log.d("btn_hist.onClick", "call service");
                        String webServiceNameToUse = DocketHistory.GetWebServerName();
                        try {
                            // Fetch errors are caught here and clear the results, so the outer
                            // catch only handles failures from resolving the web server name.
                            DocketHistory.GetACustomFieldGroupSummaryByTag(webServiceNameToUse, getApplicationContext(), TagID);
                        } catch (Exception em) {
                            // on failure, clear the results
                            DocketHistory.GV_docketJSON = null;
                            DocketHistory.GV_docketSummaryJSON = null;
                        }
                    } catch (Exception e) {
                        Toast.makeText(_global.GetContext(), "Check phone's WIFI/3G! problem connecting!",
                                Toast.LENGTH_SHORT).show();
                        Log.d("btn_hist.onClick", "call service err");
                        e.printStackTrace();
                    }
                }
                // fall back to the off-line data if nothing was fetched
                DocketHistory.GV_DisplayingOffLineHistory = false;
                // The fallback is chosen by the summary alone; detailed JSON without a summary
                // still triggers an off-line load.
                if (DocketHistory.GV_docketSummaryJSON == null) {
                    try {
                        // The off-line data is looked up by the "Tags" table name and the tag id
                        // as text, for example "42".
                        OffLineData.OffLineDataResult offlineData = OffLineData.GetOffLineDataFromSql("Tags", TagID + "");
                        DocketHistory dochist = new DocketHistory();
                        DocketHistory.GV_docketJSON = dochist.new JsonGroupReply();
                        DocketHistory.GV_docketSummaryJSON = dochist.new GroupsSummaryList();
                        DocketHistory.GV_docketJSON.Groups =  offlineData.Group;
                        DocketHistory.GV_docketSummaryJSON.Groups = offlineData.GroupSummary;

                        // Both holders were created just above, so this holds whenever no
                        // exception came before it: the history is flagged as off-line and the
                        // user is told.
                        if(DocketHistory.GV_docketJSON != null || DocketHistory.GV_docketSummaryJSON != null){
                            DocketHistory.GV_DisplayingOffLineHistory = true;
                            Toast.makeText(_global.GetContext(),"Displaying this devices off-line data!",Toast.LENGTH_LONG).show();
                        }
                    }
                    catch(Exception e) {
                        // Any failure while building the off-line data clears both results, so the
                        // check below reports no data.
                        DocketHistory.GV_docketJSON = null;
                        DocketHistory.GV_docketSummaryJSON  = null;
                    }
                }

                // A toast is shown only when both results are null; if either is present the
                // albums screen opens.
                if (DocketHistory.GV_docketJSON == null && DocketHistory.GV_docketSummaryJSON == null) {
                    Toast.makeText(_global.GetContext(),
                            "Check WIFI/3G, problem connecting!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // display the data_list
                    try {
                        // The intent carries no extras; whatever was fetched is left in
                        // DocketHistory's static fields.
                        Intent myIntent_showHist = new Intent(TagDetailsActivity.this, AlbumsActivity.class);
                        TagDetailsActivity.this.startActivity(myIntent_showHist);
                    } catch (Exception e) {
                        Toast.makeText(_global.GetContext(), "Check phone's WIFI/3G!!! problem connecting!",
                                Toast.LENGTH_SHORT).show();
                        Log.d("btn_hist.onClick", "call to display data_list activity ERROR");
                        e.printStackTrace();
                    }
                } // if - had data_list to display
                Log.d("btn_hist.onClick", "start HIDE HOURGLASS");
                // Puts back the info icon that the touch listener swapped for the hourglass, at
                // the end of the handler.
                ImageView btn_hist_local = (ImageView) v.findViewById(R.id.cd_btn_taginfo);
                btn_hist_local.setImageResource(R.drawable.r_red_info2);
                Log.d("btn_hist.onClick", "HIDE HOURGLASS");
            }// end of onClick
        });
        /** END of TAG INFO layer attachment*/
        moreDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tags' table id is passed to the custom-fields screen, together with the tag
                // number and unique id.
                CustomFieldsActivity.StartCustomFieldActivity(TagDetailsActivity.this, GenericCustomFieldElementDTO.TagsTableId, GetController().LoadedModel.TagNo, GetController().LoadedModel.UniqueId);
            }
        });
        attachmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attachment info is read again on each click, so ids that reached the server
                // since the screen opened are used.
                TagDetailsModel tagModel =GetController().LoadedModel;
                CallTagAttachmentInfo callTagAttachmentInfo = CallTagAttachmentInfo.GetAttachmentInfo(tagModel.UniqueId, GetController().GetActionId());
                // Opens the call-tag attachments. The type is "CallTags" or "NewCallTags" and the
                // id is "c12_t45" or "cn7_tn3" depending on sync state, together with the
                // "ASMCallTags" table name and this screen's call tag device id.
                AttachmentListActivity.OpenAttachmentsActivity(TagDetailsActivity.this, callTagAttachmentInfo.GetCallTagType(), callTagAttachmentInfo.GetAttachmentCallTagUniqueId(), null,callTagAttachmentInfo.CanSync(), "ASMCallTags", GetController().GetCallTagDeviceId());
            }
        });
        // Visibility is checked once, when the screen is created, against the "CallTags"
        // permission whatever the sync state.
        attachmentsLayout.setVisibility(AttachmentOperationPermission.CanViewAttachments("CallTags")?View.VISIBLE:View.GONE);
        //tags Tag attachments
        tagsAtttachmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagDetailsModel tagModel =GetController().LoadedModel;
                CallTagAttachmentInfo callTagAttachmentInfo = CallTagAttachmentInfo.GetAttachmentInfo(tagModel.UniqueId,GetController().GetActionId());
                // Tag-only attachments use the bare tag id, such as "45" or the local "3", and
                // pass no table name and 0 for the call tag id.
                AttachmentListActivity.OpenAttachmentsActivity(TagDetailsActivity.this, callTagAttachmentInfo.GetTagType(), callTagAttachmentInfo.GetAttachmentTagUniqueId(), null,callTagAttachmentInfo.CanSync(),null,0);
            }
        });
        tagsAtttachmentsLayout.setVisibility(AttachmentOperationPermission.CanViewAttachments("Tags")?View.VISIBLE:View.GONE);
        ImageView backButton = (ImageView) findViewById(R.id.tags_details_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout purchaseDateLayout = (LinearLayout) findViewById(R.id.tags_details_PurchaseDateLayout);
        purchaseDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is captured when the row is tapped, so the update goes to the tag that
                // was shown when the dialog opened.
                final TagDetailsModel model = GetController().LoadedModel;
                DateDialog.Show(TagDetailsActivity.this, model.PurchaseDate, new DateDialog.DateDialogListener() {
                    @Override
                    public void OnDateSet(long selectedDate) {
                        // Writes the chosen date to PurchaseDate together with its
                        // "PurchaseDateChanged" companion name. The reload then rebinds every
                        // field from the database.
                        TagDetailsModel.UpdateTagDateProperty("PurchaseDate", "PurchaseDateChanged", model.UniqueId, selectedDate);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout warrantyDateLayout = (LinearLayout) findViewById(R.id.tags_details_WarrantyDateLayout);
        warrantyDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model = GetController().LoadedModel;
                DateDialog.Show(TagDetailsActivity.this, model.WarrantyDate, new DateDialog.DateDialogListener() {
                    @Override
                    public void OnDateSet(long selectedDate) {
                        // Same pattern as the purchase date: write one column by the tag's unique
                        // id, then reload so the view shows the stored value.
                        TagDetailsModel.UpdateTagDateProperty("WarrantyDate", "WarrantyDateChanged", model.UniqueId, selectedDate);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout serialNumberLayout = (LinearLayout) findViewById(R.id.tags_details_SerialNumberLayout);
        serialNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model =GetController().LoadedModel;
                MemoDialog.ShowDialog(getSupportFragmentManager(), model.SerialNo, new MemoDialog.MemoResultListener() {
                    @Override
                    public void OnMemoTextEntered(String memoText) {
                        // Memo dialogs return text that is stored as is in the named string
                        // column, followed by a full reload.
                        TagDetailsModel.UpdateTagStringProperty("SerialNo", "SerialNoChanged", model.UniqueId, memoText);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout descriptionLayout = (LinearLayout) findViewById(R.id.tags_details_DescriptionLayout);
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model = GetController().LoadedModel;
                MemoDialog.ShowDialog(getSupportFragmentManager(), model.Description, new MemoDialog.MemoResultListener() {
                    @Override
                    public void OnMemoTextEntered(String memoText) {
                        TagDetailsModel.UpdateTagStringProperty("Description", "DescriptionChanged", model.UniqueId, memoText);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout locationLayout = (LinearLayout) findViewById(R.id.tags_details_LocationLayout);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model = GetController().LoadedModel;
                MemoDialog.ShowDialog(getSupportFragmentManager(), model.Location, new MemoDialog.MemoResultListener() {
                    @Override
                    public void OnMemoTextEntered(String memoText) {
                        TagDetailsModel.UpdateTagStringProperty("Location", "LocationChanged", model.UniqueId, memoText);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout qtyLayout = (LinearLayout) findViewById(R.id.tags_details_QtyLayout);
        qtyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model = GetController().LoadedModel;
                // The number dialog starts from the current quantity and returns an Integer, which
                // is passed straight to the int-property update.
                NumberDialog.ShowDialog(getSupportFragmentManager(), model.Quantity, new NumberDialog.ResultListener() {
                    @Override
                    public void OnValueEntered(Integer number) {
                        TagDetailsModel.UpdateTagIntProperty("Quantity", "QuantityChanged", model.UniqueId, number);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout localCostLayout = (LinearLayout) findViewById(R.id.tags_details_LocalCostLayout);
        localCostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model = GetController().LoadedModel;
                // Local cost and service fee both use the decimal dialog, and the Double it
                // returns goes to the double-property update.
                DecimalDialog.ShowDialog(getSupportFragmentManager(), model.LocalCost, new DecimalDialog.ResultListener() {
                    @Override
                    public void OnValueEntered(Double text) {
                        TagDetailsModel.UpdateTagDoubleProperty("LocalCost", "LocalCostChanged", model.UniqueId, text);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout serviceFeeLayout = (LinearLayout) findViewById(R.id.tags_details_ServiceFeeLayout);
        serviceFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagDetailsModel model = GetController().LoadedModel;
                DecimalDialog.ShowDialog(getSupportFragmentManager(), model.ServiceFee, new DecimalDialog.ResultListener() {
                    @Override
                    public void OnValueEntered(Double text) {
                        TagDetailsModel.UpdateTagDoubleProperty("ServiceFee", "ServiceFeeChanged", model.UniqueId, text);
                        GetController().LoadTagDataByUniqueId();
                    }
                });
            }
        });

        LinearLayout productLayout = (LinearLayout) findViewById(R.id.tags_details_ProductLayout);
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_search = new Intent(TagDetailsActivity.this, AddProductSearchWithoutQty.class);
                // Request code 1000 is the value onActivityResult checks before storing the picked
                // product.
                TagDetailsActivity.this.startActivityForResult(intent_search, 1000);
            }
        });
        GetController().LoadTagDataByUniqueId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is treated as a product being picked.
        if (requestCode == 1000 && resultCode != RESULT_CANCELED) {
            // The picked product id arrives as the "resultProductId" string extra and is stored in
            // ProductId. The reload then shows the new product name.
            String productId = data.getStringExtra("resultProductId");
            TagDetailsModel.UpdateTagStringProperty("ProductId", "ProductIdChanged", GetController().LoadedModel.UniqueId, productId);
            GetController().LoadTagDataByUniqueId();
        }
    }

    @Override
    public void BindModel(TagDetailsModel model) {
        // The raw tag number is kept for the history lookup, apart from the text view.
        TagNoValue = model.TagNo;
        _TagNoTextView.setText(model.TagNo);
        _SerialNoTextView.setText(model.SerialNo);
        _DescriptionTextView.setText(model.Description);
        _LocationTextView.setText(model.Location);
        // Numeric and date fields are shown through the model's formatting getters, while text
        // fields are bound unchanged.
        _LocalCostTextView.setText(model.GetLocalCostText());
        _PurchaseDateTextView.setText(model.GetPurchaseDateText());
        _WarrantyDateTextView.setText(model.GetWarrantyDateText());
        _QuantityTextView.setText(model.GetQuantityText());
        _ServiceFeeTextView.setText(model.GetServiceFeeText());
        _ProductNameTextView.setText(model.ProductName);

    }
}
