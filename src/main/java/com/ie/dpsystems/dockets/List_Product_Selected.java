/*
 * Shows the details of one product chosen from a list and lets the user open its attachments,
 * full-size image and custom-field history. onCreate reads the first record in
 * InputBox.GV_returnRecords, copies matching field values into the t_ fields, fills the code,
 * title, price and price-scale views, and shows the price views only when Image.CanUse_LoadPrices
 * allows it. The click handlers then use those fields: the thumbnail looks up or downloads a full
 * image, and ShowInfo fills DocketHistory's static JSON holders from the server or from local
 * SQLite before opening AlbumsActivity. A long press on the attachments icon starts a file chooser
 * whose result comes back in onActivityResult under the same request code.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.OtherDetails.Attachments;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.attachments.AttachmentListActivity;
import com.ie.dpsystems.attachments.AttachmentOperationPermission;
import com.ie.dpsystems.group_list.AlbumsActivity;

import java.io.File;
import java.util.Arrays;

public class List_Product_Selected extends Activity {

	private String list_key="";
	private String list_code="";
	private String t_ProductCode;
	private String t_ProductTitle;
	private String t_Price11;
	private String t_Price12;
	private String t_Price13;
	private String t_Price14;
	private String t_Price15;
	private String t_Price16;
	private String t_Price17;
	private String t_Price18;
	private String t_PriceScaleNames;
	
	private ImageView bBack,bInfo,bThumb;
	private TextView tText,td_Price11,td_Price12,td_Price13,td_Price14,td_Price15,td_Price16,td_Price17,td_Price18,td_PriceScaleNames;
	private TextView t_text_attachments;
	private ImageView bAttachments;
	private TextView td_ProductCode,td_ProductTitle,td_ProductRemarks;
	private TextView tv_Price11,tv_Price12,tv_Price13,tv_Price14,tv_Price15,tv_Price16,tv_Price17,tv_Price18,tv_PriceScaleNames;
	private View is_Price11,is_Price12,is_Price13,is_Price14,is_Price15,is_Price16,is_Price17,is_Price18,is_PriceScaleNames;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
      try {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_product_selected);
	     
        bBack = findViewById(R.id.List_Product_selected_back);
        bInfo = findViewById(R.id.list_product_selected_info);
        tText = findViewById(R.id.List_Product_selected_text);
        
		bAttachments = findViewById(R.id.image_Attachments);
		t_text_attachments = findViewById(R.id.text_Attachments);
			       
        bThumb = findViewById(R.id.thumbnail_on_list);

        td_ProductCode = findViewById(R.id.text_ProductCode);
        td_ProductTitle = findViewById(R.id.text_ProductTitle);
        td_ProductRemarks = findViewById(R.id.text_ProductPhoneDetails);
        
		is_Price11 = findViewById(R.id.view_Prices01Spacer);
		is_Price12 = findViewById(R.id.view_Prices02Spacer); 
		is_Price13 = findViewById(R.id.view_Prices03Spacer); 
		is_Price14 = findViewById(R.id.view_Prices04Spacer); 
		is_Price15 = findViewById(R.id.view_Prices05Spacer); 
		is_Price16 = findViewById(R.id.view_Prices06Spacer);
		is_Price17 = findViewById(R.id.view_Prices07Spacer);
		is_Price18 = findViewById(R.id.view_Prices08Spacer);
			        
		tv_Price11 = findViewById(R.id.text_Prices01Value);
		tv_Price12 = findViewById(R.id.text_Prices02Value);
		tv_Price13 = findViewById(R.id.text_Prices03Value);
		tv_Price14 = findViewById(R.id.text_Prices04Value);
		tv_Price15 = findViewById(R.id.text_Prices05Value);
		tv_Price16 = findViewById(R.id.text_Prices06Value);
		tv_Price17 = findViewById(R.id.text_Prices07Value);
		tv_Price18 = findViewById(R.id.text_Prices08Value);
			       
		td_Price11 = findViewById(R.id.text_Prices01Details);
		td_Price12 = findViewById(R.id.text_Prices02Details);
		td_Price13 = findViewById(R.id.text_Prices03Details);
		td_Price14 = findViewById(R.id.text_Prices04Details);
		td_Price15 = findViewById(R.id.text_Prices05Details);
		td_Price16 = findViewById(R.id.text_Prices06Details);
		td_Price17 = findViewById(R.id.text_Prices07Details);
		td_Price18 = findViewById(R.id.text_Prices08Details);
			       
        String d = "<b><big>Product Details</b></big><br><br>";
       
        // Only record 0 is read. If GV_returnRecords is null or empty, the exception goes to the
        // outer catch and the rest of this block, including the thumbnail, is skipped.
        for (int i = 0; i < InputBox.GV_returnRecords[0].Field.length; i++) {
        	String oFieldName = "";
        	String FieldName = "";
        	String FieldValue = "";
        	String FieldNumValue = "";
        	// If reading a field throws, all three names stay empty, so no indexOf test below
        	// matches and that field is ignored.
        	try {
        		oFieldName = InputBox.GV_returnRecords[0].Field[i].FieldName;
        		FieldName = InputBox.CamelCase2CamelSpaceCase(InputBox.GV_returnRecords[0].Field[i].FieldName);
                FieldValue = InputBox.GV_returnRecords[0].Field[i].Value.trim();
                FieldNumValue = FieldValue;
        	} catch (Exception ierr) {
        		Log.d("WTF", ierr.toString());
        	}
       	   // A blank value becomes "0.00" for the price fields and PriceScaleNames, while product
       	   // code, title and keys keep the raw text.
       	   if (FieldNumValue.equals("")) {
       		   FieldNumValue="0.00";
       	   }
       	   
       	   // Matching is by substring on the raw field name, and a later field that also matches
       	   // overwrites the earlier value.
       	   if (oFieldName.indexOf("ProductCode")!=-1 ) {
       		   t_ProductCode=FieldValue;
       	   }
           if (oFieldName.indexOf("ProductTitle")!=-1 ) {
        	   t_ProductTitle=FieldValue;
           }
           
           if (oFieldName.indexOf("Price11")!=-1 ) { t_Price11=FieldNumValue; }
           if (oFieldName.indexOf("Price12")!=-1 ) { t_Price12=FieldNumValue; }
           if (oFieldName.indexOf("Price13")!=-1 ) {
        	   t_Price13=FieldNumValue;
           }
           if (oFieldName.indexOf("Price14")!=-1 ) { t_Price14=FieldNumValue; }
           if (oFieldName.indexOf("Price15")!=-1 ) { t_Price15=FieldNumValue; }
           if (oFieldName.indexOf("Price16")!=-1 ) {
        	   t_Price16=FieldNumValue;
           }
           if (oFieldName.indexOf("Price17")!=-1 ) { t_Price17=FieldNumValue; }
           if (oFieldName.indexOf("Price18")!=-1 ) { t_Price18=FieldNumValue; }  
           
           if (oFieldName.indexOf("PriceScaleNames")!=-1 ) {
        	   t_PriceScaleNames=FieldNumValue;
           }
                   
           // These two tests use the spaced name from CamelCase2CamelSpaceCase. Any field whose
           // name contains "Code", including the product code itself, sets list_code, and the last
           // such field wins.
           if (FieldName.indexOf("Unique")!=-1 ) {
         	   list_key=FieldValue;
           }
           if (FieldName.indexOf("Code")!=-1 ) {
         	   list_code=FieldValue;
           }           
        }
    

    
    d = d.replace("Price 11", "<br>Price 11").replace("Tax Name", "<br>Tax Name").replace("Local Price Scale 1(", "<br>Local Price Scale 1(");

            // The code view shows list_code, not t_ProductCode, so it holds whichever matching
            // "Code" field came last.
            td_ProductCode.setText(list_code);
            td_ProductTitle.setText(t_ProductTitle);
            td_ProductRemarks.setText(t_ProductTitle); // remarks field shows the product title
            
        	tv_Price11.setText(t_Price11);
        	tv_Price12.setText(t_Price12);
        	tv_Price13.setText(t_Price13);
        	tv_Price14.setText(t_Price14);
        	tv_Price15.setText(t_Price15);
        	tv_Price16.setText(t_Price16);
        	tv_Price17.setText(t_Price17);
        	tv_Price18.setText(t_Price18);

        	// Padded to eight names, so fewer names, or none when the record has no such field,
        	// leave the remaining scale titles blank and the thumbnail below still loads.
        	String[] scaleTitle = Arrays.copyOf((t_PriceScaleNames == null ? "" : t_PriceScaleNames).split(","), 8); 
           	// For a names value of "Retail,Trade", scaleTitle is
           	// {"Retail","Trade",null,null,null,null,null,null}, and setText(null) shows empty
           	// text. A blank names value was turned into "0.00" above, so the first title reads
           	// "0.00".
           	td_Price11.setText(scaleTitle[0]);
           	td_Price12.setText(scaleTitle[1]);
           	td_Price13.setText(scaleTitle[2]);
           	td_Price14.setText(scaleTitle[3]);
           	td_Price15.setText(scaleTitle[4]);
           	td_Price16.setText(scaleTitle[5]);
           	td_Price17.setText(scaleTitle[6]);
           	td_Price18.setText(scaleTitle[7]);

           // This runs inside the same try, so any exception earlier in the block leaves the
           // thumbnail unset.
           Image.SetImageViewToThumbnailFromProductCode(bThumb, t_ProductCode);
           
        } catch (Exception td_err) {
        	Log.d("WTF", td_err.toString());
        }
        
        // This is a separate try, so price visibility is still applied when filling the views
        // failed.
        try {
 		    // show the prices only when loading prices is allowed
    	    if (Image.CanUse_LoadPrices()) {   		
    			tv_Price11.setVisibility(View.VISIBLE);
    			tv_Price12.setVisibility(View.VISIBLE);
    			tv_Price13.setVisibility(View.VISIBLE);
    			tv_Price14.setVisibility(View.VISIBLE);
    			tv_Price15.setVisibility(View.VISIBLE);
    			tv_Price16.setVisibility(View.VISIBLE);
    			tv_Price17.setVisibility(View.VISIBLE);
    			tv_Price18.setVisibility(View.VISIBLE);
    		   			
    		    td_Price11.setVisibility(View.VISIBLE);
    			td_Price12.setVisibility(View.VISIBLE);
    			td_Price13.setVisibility(View.VISIBLE);
    			td_Price14.setVisibility(View.VISIBLE);
    			td_Price15.setVisibility(View.VISIBLE);
    			td_Price16.setVisibility(View.VISIBLE);
    			td_Price17.setVisibility(View.VISIBLE);		    			
    			td_Price18.setVisibility(View.VISIBLE);
    	    } else {
    	        // GONE, rather than INVISIBLE, removes the price rows from the layout so they take
    	        // no space.
    	        tv_Price11.setVisibility(View.GONE);
    	        tv_Price12.setVisibility(View.GONE);
    	        tv_Price13.setVisibility(View.GONE);
    	        tv_Price14.setVisibility(View.GONE);
    	        tv_Price15.setVisibility(View.GONE);
    	        tv_Price16.setVisibility(View.GONE);
    	        tv_Price17.setVisibility(View.GONE);
    			tv_Price18.setVisibility(View.GONE);

    	        td_Price11.setVisibility(View.GONE);
    	        td_Price12.setVisibility(View.GONE);
    	        td_Price13.setVisibility(View.GONE);
    	        td_Price14.setVisibility(View.GONE);
    	        td_Price15.setVisibility(View.GONE);
    	        td_Price16.setVisibility(View.GONE);
    	        td_Price17.setVisibility(View.GONE);		    			
    	        td_Price18.setVisibility(View.GONE);
    	    }
    	        
        } catch (Exception td_err) {
        	Log.d("WTF",td_err.toString());
        }		       

        bBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        bInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                   ShowInfo();	
                   
			}
		});
        
        // Code 201 must match the constant checked in onActivityResult, or the chosen file is
        // never handled.
        bAttachments.setOnLongClickListener(new View.OnLongClickListener() {
    		public boolean onLongClick(View v) {
    		    int AttachFileRequestCode = 201; // request code for choosing an attachment file
    			InputBox.ChooseFile(List_Product_Selected.this, List_Product_Selected.this, AttachFileRequestCode);
    			return true;
    		}
    	});
        
        bAttachments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // list_key is "" when no field name contains "Unique", and it is passed as the
                // product key.
                AttachmentListActivity.OpenAttachmentsActivity(List_Product_Selected.this, DocketHistory.AccountType.Products.toString(), list_key.toString().trim(), null, true, null, 0);

			}
		});
        
        // The label opens the legacy read-only list of the product's server attachments
        t_text_attachments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The static account type is set just before the screen starts, so it reads
				// Products each time it opens from here.
				DocketHistory.GV_AccountType = DocketHistory.AccountType.Products;
				startActivity(new Intent(List_Product_Selected.this, Attachments.class).putExtra("UniqueID", list_key.trim()));
			}
		});
        
        // The one permission check controls both the icon and its label, so they are always shown
        // or hidden together.
        boolean GV_CanView=false;
       	GV_CanView=AttachmentOperationPermission.CanViewAttachments("Products"); 
       	bAttachments.setVisibility(GV_CanView?View.VISIBLE:View.GONE);
       	t_text_attachments.setVisibility(GV_CanView?View.VISIBLE:View.GONE);
        	
        bThumb.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

	        try {
				// The null check runs first, so a record without a product code does nothing.
				String ProductCode = t_ProductCode;

				// "<Account #>" is treated like a missing code.
				if (!(ProductCode==null) && !(ProductCode.equals("<Account #>")) && !(ProductCode.equals(""))) {
					String ProductId = DocketHistory.GetProductIdByProductCode(ProductCode);
					Context context = getApplicationContext();						
					// A cached full-image path in SQLite is tried first, so the server is only
					// contacted when the cache has no name.
					String FullImageFileName = Image.GetProductFullImageFileNameFromSqlLite(ProductId);

					if (FullImageFileName==null || FullImageFileName.trim().length()==0) {
						Image.FullImageDTO fiDTO =  Image.GetABMProductFullImage(DocketHistory.GetWebServerName(),  context, ProductId);
						// The server's bare file name is put under the public images folder before
						// the PNG is written. The result is stored in SQLite, so the next click
						// takes the cached path.
						fiDTO.FileName = Image.PublicImagesFolderPath() + "/" + fiDTO.FileName;
						FullImageFileName = Image.Base64String2PngFile(fiDTO,context);
						Image.UpdateSqLiteProductImage(fiDTO);
					}
					
					// An empty path after the download attempt means no image could be produced.
					if (FullImageFileName==null || FullImageFileName.trim().length()==0) {
						Toast.makeText(_global.GetContext(), "do a SYNC over WIFI, to get full size images!", Toast.LENGTH_SHORT).show();
					} else {
							// The path goes through a static field because the intent carries no
							// extras.
							Image.GV_FullImagePathFileName = FullImageFileName;
							Intent myIntent = new Intent(getApplicationContext(),Full_Image_Display.class);
							// NEW_TASK is needed because the activity is started from the
							// application context, not from this Activity.
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getApplicationContext().startActivity(myIntent);
						} 
				}
				
	        } catch (Exception e) {  	
	        	// Any failure in the lookup, download or file write ends here with a short
	        	// message.
	        	Toast.makeText(_global.GetContext(), "No image from server!", Toast.LENGTH_SHORT).show();
	        	Log.d("WTF","Image Click");
	        	e.printStackTrace();
	        }
        }

        });
                
		tText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                   ShowInfo();	
			}
		});
    }
    
    /**
     * Plays the notification sound, tries the server when a network is on, and otherwise reads
     * local SQLite data. It opens AlbumsActivity only when one of DocketHistory's two static
     * holders ends up non-null.
     */
    public void  ShowInfo() {
		Log.d("WTF", "start");
		try {
            // A failure to play the sound is only printed, so the lookup still runs.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		boolean TryRemote=false;
		// TryRemote is true only when DocketHistory.WiFi_or_3GOn reports WiFi or mobile data as
		// on.
		if (DocketHistory.WiFi_or_3GOn(_global.GetContext())) {
			TryRemote=true;
		}

		// Both holders are cleared first, so results left from an earlier product cannot be shown
		// for this one.
		DocketHistory.GV_docketJSON=null;
		DocketHistory.GV_docketSummaryJSON=null;
				
		if (TryRemote) {
			try {
	       		Log.d("WTF", "call service");
	       			         		
	       		String webServiceNameToUse=DocketHistory.GetWebServerName();
	       			
	    		// A placeholder or empty key skips the server call and leaves the holders null.
	    		if (!(list_key.equals("<Account #>")) && !(list_key==null) && !(list_key.equals(""))) {
	    			String ProductId = list_key;
	    			try {
	    		    DocketHistory.GetACustomFieldGroupSummaryByProductId(webServiceNameToUse, getApplicationContext(), ProductId);
	    			} catch (Exception e) {
	    				// Any failure from the service call clears both holders, so the local
	    				// fallback below runs.
	    				DocketHistory.GV_docketJSON=null;
	    				DocketHistory.GV_docketSummaryJSON=null;
	    			}
	    			} else {
	    			DocketHistory.GV_docketJSON=null;
	    			DocketHistory.GV_docketSummaryJSON=null;
	    			
	    		}
			} catch (Exception ce) {
	       		  Log.d("btn_hist4.onClick", "call service err");
	       	      ce.printStackTrace();
	       	   }       		
		}
		
   		Log.d("WTF", "start HIDE HOURGLASS");
   		// The offline flag is reset on every call and set again only when local data is found.
   		DocketHistory.GV_DisplayingOffLineHistory=false;
   		
		// The fallback runs when there was no network, the server call failed, or the call left no
		// summary.
		if (DocketHistory.GV_docketSummaryJSON==null) {
			// fall back to the data stored in the local SQLite database
			
			if (!(list_key.equals("<Account #>")) && !(list_key==null) && !(list_key.equals(""))) {
				String ProductId = list_key;
				try {
				// Local data is looked up under the "Products" type with the same key the server
				// call uses.
				OffLineData.OffLineDataResult o = OffLineData.GetOffLineDataFromSql("Products", ProductId);
				DocketHistory dochist = new DocketHistory();
				// Both objects are always created here, so the check below looks at o's lists, and
				// when both are null nothing is stored and the holders are cleared again.
				DocketHistory.GV_docketJSON=dochist.new JsonGroupReply();
				DocketHistory.GV_docketSummaryJSON=dochist.new GroupsSummaryList();
				DocketHistory.GV_docketJSON.Groups=o.Group;
				DocketHistory.GV_docketSummaryJSON.Groups=o.GroupSummary;
				
     			if (!(o.Group==null) || !(o.GroupSummary==null)) {
    				DocketHistory.GV_DisplayingOffLineHistory=true;
    				// The flag and the long toast tell the user that the history comes from this
    				// device's stored copy.
    				Toast.makeText(_global.GetContext(), "Displaying this devices off-line data!", Toast.LENGTH_LONG).show();
    			} else {
    				DocketHistory.GV_docketJSON=null;
    				DocketHistory.GV_docketSummaryJSON=null;
    			}
				
				} catch (Exception e) {
					DocketHistory.GV_docketJSON=null;
					DocketHistory.GV_docketSummaryJSON=null;
				}
				
			} else {
				DocketHistory.GV_docketJSON=null;
    			DocketHistory.GV_docketSummaryJSON=null;
			}
		}
		
		// With both holders null, the connection message is shown even when the network is on and
		// only local data was missing.
		if (DocketHistory.GV_docketJSON==null && DocketHistory.GV_docketSummaryJSON==null) {
    		   Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!", Toast.LENGTH_SHORT).show();
    	   } else {

    		   try {
    		       // The intent has no extras, and the results stay in the static DocketHistory
    		       // fields set above.
    		       Intent intent = new Intent(_global.GetContext(), AlbumsActivity.class);
    		       startActivity(intent);
    				
            	} catch (Exception e) {
                	Toast.makeText(_global.GetContext(), "Check WIFI/3G, problem connecting!", Toast.LENGTH_SHORT).show();
            		  Log.d("WTF", "call to display data_list activity ERROR");		    	  
            		  e.printStackTrace();
            	}
	       }
	   }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
		
        // A cancelled pick is ignored, so no attachment is recorded.
        if(resultCode != Activity.RESULT_CANCELED){
            int AttachFileRequestCode = 201; // request code for choosing an attachment file
            // 201 is the same request code that the long-press handler passes to
            // InputBox.ChooseFile.
            if(requestCode == AttachFileRequestCode){
            	try {
            		// A null intent throws here and ends in the "Failed to choose file!" toast.
            		Uri uri2use = data.getData(); // raw URI of the chosen file

            		InputBox.Uri2Path(List_Product_Selected.this,uri2use);
            		
            		String OhMyFuckingChrist = Image.GetFilePathFromGoogleFuckology(_global.GetContext(),uri2use);
         			// The attachment's link and name are taken from this File, built from the path
         			// resolved just above.
         			File file = new File(OhMyFuckingChrist);

			         String ProductCode = t_ProductCode;
			         // The product ID comes from a lookup of t_ProductCode, not from list_key,
			         // which the attachment list screen uses.
			         String ProductId = DocketHistory.GetProductIdByProductCode(ProductCode);
			         String Type="Product";
			         String UniqueID=ProductId;
                     String Comment="android product attachment";
                     String Memo="android product attachment";
                     String TranID="";
                     String FileLink=file.getAbsolutePath();
                     String FileName=file.getName();
                     String ThumbnailPictureLink="";
                     
			         // TranID and the thumbnail link are passed as empty strings, and the comment
			         // and memo get the same fixed text.
			         _global.ImageToElementsAttachments(Type,UniqueID,Comment,Memo,TranID,FileLink,FileName,ThumbnailPictureLink);
			         
            	} catch (Exception x) {
            		Log.d("WTF", "Failed to choose file!");
            		Toast.makeText(_global.GetContext(), "Failed to choose file!", Toast.LENGTH_SHORT).show();
            	}
            }
        }
    }

}
