/*
 * Builds a one-day calendar in code: a scrolling two-column grid with one row per half hour, hour
 * labels on the left and the day's calls from the ASMActions table drawn as coloured cells in the
 * right column. The shown day is kept in the static GV_Date. Picking a new date stores it there
 * and restarts the activity, and the new onCreate rebuilds everything for that day. For each call,
 * TimeToYindex, MinutesToYindex, GetTimes, TxtLine and ColorCycle turn its due date, duration and
 * text into a start row, a row count, a label and a colour. Tapping a call cell saves its id to
 * shared preferences and opens the call details. A long press on the grid turns the last touch
 * position into a time and opens the customer list, with the date, time and call type left in
 * GlobalBank.
 */
package com.ie.dpsystems.dockets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms._global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayViewActivity extends Activity { 
	
	/**
	 * Cells per hour. Every row, span and time calculation divides the day by this, so 2 gives
	 * half-hour rows.
	 */
	private static int GV_TimeToCellRatioIndex=2;
	/**
	 * Static, so it outlives the activity. SetDate relies on this to carry a newly picked day into
	 * the restarted instance.
	 */
	private static Date GV_Date = new Date();
	private static LinearLayout GV_Form = null;
	
	/**
	 * Static and written on every touch by the grid's touch listener, then read later by the
	 * long-press handler, which gets no coordinates of its own.
	 */
	public static class GV_Touched { public static int Y=-1; public static int X=-1;} //Track the Touch-Y position within the scrollview
	private static GV_Color GV_Color_2 = null; //class for colour
	public static class GV_Color { //class for colour
		/**
		 * Static fields shared by every task. ColorCycle writes them and onCreate reads Back_Color
		 * and Font_Color straight after, so ColorCount carries over between tasks and between
		 * activity instances.
		 */
		public static int ColorCount=0, Alpha=0, Red=0, Green=0, Blue=0, Back_Color=0, Font_Color=0;
	}
	
    @SuppressLint("NewApi")
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	// Root view of the screen: two black title bars, then the body with the scrolling grid. It is
	// passed to setContentView only after every view has been added.
	LinearLayout  GV_Form = new LinearLayout(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		GV_Form.setLayoutParams(params);	GV_Form.setOrientation(LinearLayout.VERTICAL);
		//White form background
		Drawable background_img = getResources().getDrawable( R.drawable.bg );
		GV_Form.setBackgroundColor(getResources().getColor(R.color.white));
		}
	LinearLayout  layout_row1 = new LinearLayout(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Drawable background_img = getResources().getDrawable( R.drawable.blacktab );
		layout_row1.setOrientation(LinearLayout.HORIZONTAL);
		layout_row1.setLayoutParams(params);			
		GV_Form.addView(layout_row1);
		layout_row1.setBackgroundDrawable((background_img));
		}
	ImageView img = new ImageView(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Drawable background_img = getResources().getDrawable( R.drawable.back );
		img.setLayoutParams(params);			img.setImageDrawable(background_img);
		img.setPadding(5, 0, 0, 0);
		layout_row1.addView(img);
		}
	TextView txt = new TextView(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
		txt.setTypeface(null, Typeface.BOLD);
		txt.setLayoutParams(params);			
		txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txt.setText(R.string.versionheadernew);
		txt.setTextColor(0xffffffff);
		txt.setTextSize(20);
		layout_row1.addView(txt);
	}
    ImageView imgDone = new ImageView(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Drawable drw_img = getResources().getDrawable( R.drawable.done );
		imgDone.setLayoutParams(params);			imgDone.setImageDrawable(drw_img);
		imgDone.setPadding(0, 0, 5, 0);
		// The done icon is placed in the title bar but starts hidden.
		imgDone.setVisibility(View.GONE);
		layout_row1.addView(imgDone);
		}
    
    
	LinearLayout  layout_row2 = new LinearLayout(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    Drawable background_img = getResources().getDrawable( R.drawable.blacktab );
		layout_row2.setOrientation(LinearLayout.HORIZONTAL);
		layout_row2.setLayoutParams(params);
		GV_Form.addView(layout_row2);
		layout_row2.setBackgroundDrawable((background_img));
		}
		//Date heading
		TextView txtheader = new TextView(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
		txtheader.setTypeface(null, Typeface.BOLD);
		txtheader.setLayoutParams(params);			
		txtheader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txtheader.setText(InputBox.Date2DD_MMM_YYYY(GV_Date));
		txtheader.setTextColor(0xffffffff);
		txtheader.setTextSize(20);
	 	
		layout_row2.addView(txtheader);
	}
		
		// Stores the shown day in GlobalBank, so a call created from the long press below is dated
		// on it.
		GlobalBank.SetNewCallYYYYxMMxDD(InputBox.Date2YYYY_MM_DD(GV_Date));
	
		//tasks panel
		LinearLayout  formbody =new LinearLayout(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		formbody.setOrientation(LinearLayout.VERTICAL);
		formbody.setLayoutParams(params);			
		GV_Form.addView(formbody);
		}
		
		//Dynamic panel
		final ScrollView ScrollViewWrapper = new ScrollView(this);
		{LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ScrollViewWrapper.setLayoutParams(params);
		formbody.addView(ScrollViewWrapper);
		}
		//The layout to hold the content
		LinearLayout sv_content = new LinearLayout(this);
		{LinearLayout.LayoutParams paramssv=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sv_content.setOrientation(LinearLayout.VERTICAL);
		sv_content.setLayoutParams(paramssv);
		ScrollViewWrapper.addView(sv_content);
		}
		
		final GridLayout layout_row3 = new GridLayout(this);
		{LinearLayout.LayoutParams gridlayoutparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout_row3.setOrientation(LinearLayout.VERTICAL);
		layout_row3.setLayoutParams(gridlayoutparams);
		layout_row3.setBackgroundColor(getResources().getColor(R.color.white));
		sv_content.addView(layout_row3);
		}
		
		int HourCellCount = 0;
		int SubHourCellCount = 0;
		// 2 cells per hour times 24 hours gives 48 rows.
		int NumTimeRows = (GV_TimeToCellRatioIndex)*24;
		
		layout_row3.setColumnCount(2);
		layout_row3.setRowCount( NumTimeRows );
	    
		
		/*
		 * Hour label and empty cell for each half-hour row
		 */
			final TextView[] hourbutton = new TextView[NumTimeRows];
			final TextView[] hourbox = new TextView[NumTimeRows];
			//1 per half hour
			for (int i=0;i< (NumTimeRows) ;i++ ){
				try { 
					hourbutton[i] = new TextView(this);
					LinearLayout.LayoutParams btnparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					
					//=======================
					//Textview 0
					//---------
					SubHourCellCount++;
					// Counts 1 and 2 within each hour and moves to the next hour on the wrap, so
					// row i is labelled with hour i/2. Rows 0, 1 and 2 read 0:00, 0:30 and 1:00.
					if(SubHourCellCount>2){SubHourCellCount=1; HourCellCount++;}
					if(SubHourCellCount==1){hourbutton[i].setText(HourCellCount + ":00 ");}
					else if (SubHourCellCount==2){hourbutton[i].setText(HourCellCount + ":30 ");}
					
					hourbutton[i].setBackgroundDrawable( getResources().getDrawable(R.drawable.bordered_rectangle ));
					//Working hours in black, the rest in grey
					if (HourCellCount<9||HourCellCount>17){hourbutton[i].setTextColor(getResources().getColor(R.color.medium_gray));}
					else{hourbutton[i].setTextColor(getResources().getColor(R.color.black));}
				 
					//==================
					float txtsize = 28;
					hourbutton[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
					// 80 dip converted to pixels for the current screen density fixes the width of
					// the label column.
					int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  80, getResources().getDisplayMetrics());
					hourbutton[i].setWidth(px);
					hourbutton[i].setGravity(Gravity.RIGHT);
					{
						// The label goes in row i, column 0. The empty box beside it in column 1
						// gives the right column its rows and borders for tasks to sit over.
						GridLayout.Spec v = GridLayout.spec(i);  
						GridLayout.Spec h2 = GridLayout.spec(0); 
						GridLayout.LayoutParams prms = new GridLayout.LayoutParams(v, h2);
						layout_row3.addView(hourbutton[i], prms);
					}
					    
					
						//=======================
						//Textview 1
						//---------
						hourbox[i] = new TextView(this);
						LinearLayout.LayoutParams btnparamstxt1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						
						float txtsiz = 28;
						hourbox[i].setText(" ");
						hourbox[i].setBackgroundDrawable( getResources().getDrawable(R.drawable.bordered_rectangle ));
						
						hourbox[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsiz);
						// 350 dip in pixels sets the width of the task column.
						int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  350, getResources().getDisplayMetrics());
						hourbox[i].setWidth(px2);

						{
							GridLayout.Spec v = GridLayout.spec(i);  
							GridLayout.Spec h = GridLayout.spec(1); 
							GridLayout.LayoutParams prms = new GridLayout.LayoutParams(v, h);
							layout_row3.addView(hourbox[i], prms);
						}
				 
				} catch (Exception e) {//main catch
					// A failure on one row is printed and the loop goes on to the next row.
					e.printStackTrace();
				}	 
			}
		
		////Decide what database rows we will use 
		int CallType = _global.CallType;
		//Dataset returned
		InputBox.SqlRecordDTO[] Tasks2Show = GetTasks( CallType, GV_Date);
		// A null result from GetTasks throws here and leaves NumTasks at 0, so the day is drawn
		// with no tasks.
		int NumTasks =0; try{NumTasks=Tasks2Show.length;} catch (Exception e){}
		
	    //Gesture listener
	    Setup_Device_Created_New_Task_LongClick(layout_row3, -1, hourbutton[0]);
		
	    //This is for testing task layout code only
		boolean TestMode = false;
		if (TestMode == true){
			int Back_Color = R.color.line_grn;
			int Font_Color =0; Font_Color = getResources().getColor(R.color.black);
			TextView[] tasks = new TextView[3];
			AddTask(this, tasks[0], layout_row3, 1, 4, 1,2, "Test 1", Back_Color, Font_Color,false);
			AddTask(this, tasks[1], layout_row3, 1, 9, 1,2, "Test 2", Back_Color, Font_Color,false);
			AddTask(this, tasks[2], layout_row3, 1, 14, 1,2, "Test 3", Back_Color, Font_Color,false);
		}else{
		//////========
		//Loop individual tasks
		////============
		{
			// One parent cell per task, each on the first row of its call.
			TextView[] tasks = new TextView[NumTasks];
			// Holds the continuation cells of all tasks. Each task adds h-1 of them; room for 10 a
			// task at first, grown below for a longer one (h is 11 at 301 to 330 minutes).
			TextView[] sub_tasks = new TextView[NumTasks*10];int st=-1;
			//70 minutes / 30 = 2.3333 = 3 rows
			for(int i=0; i < NumTasks; i++) { //Runs one task at a time
				// Field positions follow the SELECT column order in GetTasks: UniqueID,
				// CustomerTitle, Details1, Details2, DueDate, Duration, IDNumber.
				String CallUID = Tasks2Show[i].Field[0].Value;
				String CustomerTitle = Tasks2Show[i].Field[1].Value;
				String Details1 = Tasks2Show[i].Field[2].Value;
				String Details2 = Tasks2Show[i].Field[3].Value;
				String DueDate = Tasks2Show[i].Field[4].Value;
				String Duration = Tasks2Show[i].Field[5].Value;
				String CallNo = Tasks2Show[i].Field[6].Value;
				///////////////
				//Formatting 
				///////////////
				boolean CallIsFinished = CallFinished(CallUID); //Finished calls are greyed out by AddTask()
				// A call with no duration is drawn as one half hour. Any other value must be whole
				// minutes, because Integer.parseInt reads it below.
				if(Duration==null){Duration="30";}
				// Moves the shared colour on, so neighbouring tasks differ. The parent and all of
				// its continuation cells use the same colour.
				ColorCycle();
				String times = GetTimes(DueDate,Duration);
				// Example: IDNumber 12, due at 09:51 for 70 minutes, gives "( 12 ) 09:51-11:01,
				// title, details ".
				String txt2Show = "( " + (CallNo.trim()) + " ) " + times + ", " + (CustomerTitle.trim()) + ", " + (Details1.trim()) + " ";
				// Start row: 09:51 is past the half hour, so 2*9+1 = 19.
				int y = TimeToYindex(DueDate);
				// Rows covered: 70 minutes gives 3, so the task fills rows 19, 20 and 21.
				int h = MinutesToYindex(Integer.parseInt(Duration));
				// Grows the array to st+h+1 entries before the loop below writes h-1 more from
				// st+1, so those indices always fit.
				if (st + h >= sub_tasks.length) { sub_tasks = Arrays.copyOf(sub_tasks, st + h + 1); }
				////Run tasks
				int w = 1;
				int x = 1;
				//Parent task
				// The argument order gives column 1 with a column span of w = 1, and a row span of
				// x = 1, so each cell covers its own half-hour row.
				tasks[i] = AddTask(this, tasks[i], layout_row3,  1,y, w,x ,  TxtLine(0 ,txt2Show) , GV_Color.Back_Color,GV_Color.Font_Color, CallIsFinished);
				// Each continuation cell sits one row lower and shows the next 30-character line,
				// so the label reads down the block. Once the text runs out, TxtLine returns an
				// empty string.
				for(int s=0; s < (h-1); s++) {
					//Sub tasks
					st=st+1; int y2=(y+s+1);
					sub_tasks[st] = AddTask(this, sub_tasks[st], layout_row3, 1,y2, w,x , TxtLine( (s+1) ,txt2Show),GV_Color.Back_Color, GV_Color.Font_Color, CallIsFinished);
				    // Every continuation cell opens the same call as its parent.
				    Setup_Task_Click(sub_tasks[st], Integer.parseInt(CallUID));
				}
				
				//Click opens the call details
				 Setup_Task_Click(tasks[i], Integer.parseInt(CallUID));
			}
		}
		////// Normal scenario end
		}

        setContentView(GV_Form);
        
        //Scroll to the start of the working day once laid out
        ScrollViewWrapper.post(new Runnable() {
            @Override
            public void run() {
            	// Posted so it runs after layout, when the label height is known. 2 cells per hour
            	// times 8 hours times the row height scrolls to the 8:00 row.
            	int ScrlPos=0;
            	int OneCellHeight = hourbutton[0].getHeight();
            	ScrlPos = GV_TimeToCellRatioIndex * 8 * OneCellHeight;
            	try { ScrollViewWrapper.scrollTo(0,ScrlPos); } catch (Exception ee) {  } 
            	
            }   
        });
        
		/*
		 * Events handlers
		 */
		///Top bar goback handler
		img.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the caller with no data.
				setResult(RESULT_OK, null);
				finish(); 
			}
		});
		
		//Date bar date pick handler
		txtheader.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Runnable DoMeOnOkClicked = new Runnable() {
					@Override  //Anonymous method to run if ok clicked
					public   void run() {try{
						// The dialog leaves the chosen day in InputBox.GV_Text as yyyy-MM-dd. A
						// value that fails to parse is only logged, and the shown day stays the
						// same.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
						Date date = formatter.parse(InputBox.GV_Text);
						GV_Date = date;
						// Restarts this activity, so onCreate redraws the screen for the new
						// GV_Date.
						SetDate();
					} catch (Throwable e) {
						Log.d("UDF", e.toString()); //report an error
					}}
				}; 
				
				// The dialog opens preset to the shown day, and the runnable runs only when OK is
				// pressed.
				String StartingValue = InputBox.Date2YYYY_MM_DD(GV_Date); 
				InputBox.DateBox_GoogleFuckology_Patched(DayViewActivity.this,"Choose day",StartingValue,DoMeOnOkClicked);
				
			}
		});
		
		//Track touch X | Y coordinates for the long click handler
		layout_row3.setOnTouchListener(new OnTouchListener() {
		    @SuppressLint("ClickableViewAccessibility")
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
				GV_Touched.X = (int) event.getX();
		    	GV_Touched.Y = (int) event.getY();
		    	int TouchedXYSummed=GV_Touched.X+GV_Touched.Y;
		        // Returning false leaves the event unconsumed, so the grid still detects the long
		        // press that reads these coordinates.
		        return false;
		    }
		});
		
}
	
	//True when the call's status is 15 (finished)
	private boolean CallFinished(String CallUID) {
		// Looks up one call's Status, where 15 means finished. A missing row, a non-numeric reply
		// or any query failure leaves false, so the call is drawn as open.
		boolean CallFinished=false;
		try{
			String sql = "";
		    sql = "SELECT Status FROM asmactions WHERE UniqueID="+CallUID;
			////Column we look for
			String ColumnName = "Status";
		    ////Run it!
			String reply = InputBox.SqlSelect(sql, ColumnName);
			
			if(Integer.parseInt(reply)==15){CallFinished=true;} else {CallFinished=false;}
		}catch(Exception e){
		}
		return CallFinished;
	}

	//Returns line y of the text, split into lines of w chars
	private String TxtLine(int y, String txt2Show) {
		// Returns line y (0-based) of the text cut into 30-character pieces after newlines become
		// spaces. 70 characters give lines of 30, 30 and 10. Asking for y = 3 throws inside the
		// try and returns an empty string.
		String s="";
		//w = How many chars can write per a line
		int w=30; s="";
		try {
			s = txt2Show.replaceAll("(\\n|\\n)", " ");
			// This is a single pass, so runs of three or more spaces are shortened but not reduced
			// to one.
			s = s.replace("  ", " ");
		    List<String> l = SplitString( s , w);
		    s = l.get(y).trim();
		}catch(Exception e) {
		}
		return s;
	}

	//Splits text into consecutive chunks of w chars, the last one may be shorter
	private List<String> SplitString(String text, int w)
	{
	    // Empty text gives an empty list. Chunks are cut at fixed positions, so a word can be
	    // split across two lines.
	    List<String> s = new ArrayList<String>();
	    for (int index = 0; index < text.length(); index = index + w) { 
	        s.add(text.substring(index, Math.min(index + w, text.length())));
	    }
	    return s;
	}

	/**
	 * Creates a new cell and returns it; the t passed in is not used. The cell goes at column x,
	 * row y, spanning w columns and h rows (at least 1). Finished calls get the gm_gray background
	 * and black text instead of the given colours. A failure is printed and the returned view may
	 * not be in the grid.
	 */
	private TextView AddTask(Context context,TextView t, GridLayout g,  int x,int y, int w,int h, String txt, int Back_Color, int Font_Color, boolean CallFinished){
		try{
			t = new TextView(context);
			t.setText(txt);
			//grey out done jobs
			if(CallFinished==true){int rgb_0 = 230; Back_Color = Color.rgb(rgb_0,rgb_0,130); Back_Color=getResources().getColor(R.color.gm_gray); Font_Color=getResources().getColor(R.color.black);}
			t.setBackgroundColor(Back_Color);
			t.setTextColor(Font_Color);
			
			int sp = 18;
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  6000, getResources().getDisplayMetrics());
			t.setWidth(px); //Set width larger than expected column size to not have text break lines midword,
			t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
			// 8 scaled by screen density, used for the top and bottom padding.
			t.setPadding(0, PxToDIP(8), 0, PxToDIP(8));
			{ GridLayout.LayoutParams params=new GridLayout.LayoutParams();
			params.rowSpec  =GridLayout.spec( y  ,h<1?1:h);
			params.columnSpec=GridLayout.spec(x,w);
			g.addView(t, params);
			}
		}catch(Exception l) {
		    l.printStackTrace();
		}
		return t;
		
	}
	
	///Internal function to scale up some distance in PX to DPI
				private int PxToDIP(int PX){
					// Multiplies by the screen density and adds 0.5 before truncating: 8 at
					// density 2 gives 16.5, cast to 16. On failure it returns the input unchanged.
					float scale=0;
					try{
					
						scale = getResources().getDisplayMetrics().density;
						PX = (int) (PX * scale + 0.5f);  //Round to the nearest int
					
					} catch (Exception e) { 
					}
				return PX;
			}

	 //We plug in the tasks SQL string gets tasks list
	 private InputBox.SqlRecordDTO[] GetTasks(int CallType, Date d){
		// Builds the day's query by text replacement. Returns null if building or running it
		// fails, which onCreate treats as no tasks.
		String sqlselect = ""; InputBox.SqlRecordDTO[] r = null;
		try{
			sqlselect = "SELECT UniqueID, CustomerTitle, Details1, Details2, DueDate, Duration, IDNumber FROM ASMActions WHERE Type=@Type AND DueDate LIKE '@DueDate%' ORDER BY DueDate";
			// CallType 0 drops the type filter and shows every call on the day.
			if(CallType==0){
				sqlselect = "SELECT UniqueID, CustomerTitle, Details1, Details2, DueDate, Duration, IDNumber FROM ASMActions WHERE DueDate LIKE '@DueDate%' ORDER BY DueDate";
			}
			
			sqlselect = sqlselect.replace("@Type", ""+CallType);
			// Also stores the call type in GlobalBank for calls created from this screen.
			GlobalBank.SetNewCallTypeID(CallType);
			
			// The day comes from GV_Date. The LIKE 'yyyy-MM-dd%' prefix matches any time on that
			// day, and ORDER BY DueDate keeps the tasks in start order.
			String ds = InputBox.Date2YYYY_MM_DD(GV_Date);
			sqlselect = sqlselect.replace("@DueDate", ds);
  
			r = InputBox.SqlSelect(sqlselect);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	return r;
	 }


	/**
	 * Maps the last five characters, HH:MM, to a row. Minutes before 30 give the hour's first row
	 * (2*HH), otherwise its second (2*HH+1): 06:10 gives 12 and 06:45 gives 13. A short or
	 * non-numeric string prints a trace and returns row 0.
	 */
	private int TimeToYindex(String Date2Parse){
		int i=0;
		try{
			//Take HH:MM from the end of the date, e.g. 09:51
			String HHxMMfromDate2Parse = Date2Parse.substring(Date2Parse.length()-5); 
			String HH = HHxMMfromDate2Parse.substring(0,2); 
			String MM = HHxMMfromDate2Parse.substring(3,5); 
			if (Integer.parseInt(MM)<30 ){
				i = (Integer.parseInt(HH));
				i = GV_TimeToCellRatioIndex*i; //like 2 cells per hr, first cell of the hour
				}
			else{  //Like half past 6, second cell of the hour
				i = (Integer.parseInt(HH));
				i = (GV_TimeToCellRatioIndex*i)+1;
			}  
			  
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return i;
	}



	//Number of cells a duration in minutes covers
	private int MinutesToYindex(int mins){
		// Rounds the duration up to whole half hours and counts the rows as (mins+29)/60*2,
		// truncated. So 30 gives 1, 31 gives 2 and 70 gives 3. 0 gives 0, which onCreate still
		// draws as a single parent cell.
		int i=0;
		try{
			Double HH = (mins+29)/(60.0);
			Double CellsPerHour = (double)GV_TimeToCellRatioIndex;
			i = (int)(HH*CellsPerHour);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return i;
	}
	
	/**
	 * The id is kept in the view's tag, so one listener body serves every cell. On click the id is
	 * written to the loginPrefences file and committed synchronously, then CallDetails is started
	 * and this screen finishes.
	 */
	public void Setup_Task_Click(TextView gui_control,int UniqueID){
		try{
			gui_control.setTag(UniqueID);
			gui_control.setOnClickListener( new View.OnClickListener() { 
	      		public void onClick(View v) {  
	      		int UniqueID = Integer.parseInt(v.getTag().toString());
					String PREFENCES_FILE = "loginPrefences";
					SharedPreferences.Editor p = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE).edit();
					p.putInt(  "UniqueIDClass.UniqueID_" , UniqueID);
					p.commit();
					
					Intent goPK = new Intent(DayViewActivity.this, CallDetails.class);  
					DayViewActivity.this.startActivity(goPK);
					finish();
	      		} });
		}catch(Exception ex){//Not happy here
			ex.printStackTrace();
		}
	}
	
	//Create calls...
	public void Setup_Device_Created_New_Task_LongClick(GridLayout gui_control, int UniqueID, TextView hourbutton){
		try{
			gui_control.setTag(UniqueID);
			gui_control.setOnLongClickListener( new View.OnLongClickListener() { 
		        @Override
		        public boolean onLongClick(View v) {
		        	//Work out the time of the touched row
		        	int OneRowHeight = hourbutton.getHeight();
					// Integer division picks the touched row. A Y of 1000 px with 100 px rows
					// gives row 10, which at 30 minutes a row is 300 minutes, shown as 5:00.
					int RowY = GV_Touched.Y/OneRowHeight;
		        	int RowMinutes = (int) (RowY * (60 / GV_TimeToCellRatioIndex)); //(minutes per / row size) for intervals
		        	int hours = (RowMinutes / 60);
		        	int minutes = (RowMinutes % 60);
		        	String RowHHxMM = String.format("%d:%02d", hours, minutes);

		        	boolean TestModeOnly=false;
					if (TestModeOnly==true){
						String PosPos = "" + "row: " + RowY 
								+ "  posY: " + GV_Touched.Y + " HH:MM " + RowHHxMM;
			            InputBox.MsgBox(DayViewActivity.this, "Add a call for...", "Add a call for..." + PosPos); 
					}else{
						// Only users allowed to load customers go on. Others get a toast and a
						// message box, and the long press is still consumed.
						try{
						//Restrict load force user type
						if(Image.UserCan_LoadCustomers() == true){
								int UniqueID = Integer.parseInt(v.getTag().toString());
								Intent intent_goCustomers = new Intent(DayViewActivity.this, List_Customers.class);
								// Leaves the touched time in GlobalBank, beside the date set in
								// onCreate and the type set by GetTasks.
								GlobalBank.SetNewCallHHxMM(RowHHxMM); //The time of the touched row
								DayViewActivity.this.startActivity(intent_goCustomers);
								finish(); 

								return true;
						}else{
							Toast.makeText(_global.GetContext(), "Not authorized to view!",Toast.LENGTH_SHORT).show(); 
							InputBox.MsgBox(DayViewActivity.this, "Not authorized to view!","Not authorized to view!"); 
						}
						
						}catch(Exception ins_exc){
							Log.d("WTF",ins_exc.toString());
						}
						
					}
					return true;
		        }
		        
		        });
		    
		}catch(Exception ex){//Not happy here
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Starts a fresh instance and finishes this one. The new onCreate reads the static GV_Date, so
	 * nothing needs to be passed in the intent.
	 */
	public void SetDate(){
		Intent i = new  Intent(DayViewActivity.this, DayViewActivity.class);
    	startActivity(i);
    	finish();
	}
	
	/**
	 * Steps the shared colour on. ColorCount 1 to 7 pick preset colours, starting with orange and
	 * yellow. 8 picks grey and resets the count to -1, so the next call gives 0, which picks red.
	 * The cycle is nine steps long, and the first task's colour depends on how many tasks were
	 * coloured before. Font is always black and alpha is always 230.
	 */
	public void ColorCycle(){
		@SuppressWarnings("unused")
		GV_Color c = GV_Color_2;
		
		try{
			GV_Color.ColorCount = GV_Color.ColorCount + 1;
			
			int DynamicAlpha = 230;
			
			GV_Color.Alpha = DynamicAlpha;
			
			if (GV_Color.ColorCount < 1) {
			    GV_Color.Font_Color = getResources().getColor(R.color.black);
			    GV_Color.Red = 204;
				GV_Color.Green = 0;
				GV_Color.Blue = 0; }
			else if (GV_Color.ColorCount == 1) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 204;
				GV_Color.Green = 102;
				GV_Color.Blue = 0; }
			else if (GV_Color.ColorCount == 2) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 204;
				GV_Color.Green = 204;
				GV_Color.Blue = 0; }
			else if (GV_Color.ColorCount == 3) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 102;
				GV_Color.Green = 204;
				GV_Color.Blue = 0; }
			else if (GV_Color.ColorCount == 4) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 0;
				GV_Color.Green = 204;
				GV_Color.Blue = 204; }
			else if (GV_Color.ColorCount == 5) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 102;
				GV_Color.Green = 204;
				GV_Color.Blue = 0; }
			else if (GV_Color.ColorCount == 6) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 102;
				GV_Color.Green = 0;
				GV_Color.Blue = 204; }
			else if (GV_Color.ColorCount == 7) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 204;
				GV_Color.Green = 0;
				GV_Color.Blue = 204; }
			else if (GV_Color.ColorCount > 7) {
				GV_Color.Font_Color =  getResources().getColor(R.color.black);
				GV_Color.Red = 96;
				GV_Color.Green = 96;
				GV_Color.Blue = 96; GV_Color.ColorCount = -1; }
			// Packs alpha 230 and the chosen RGB into one ARGB int for the cell background.
			GV_Color.Back_Color = Color.argb(GV_Color.Alpha, GV_Color.Red, GV_Color.Green, GV_Color.Blue);
		
		}catch(Exception e){
		}
		
	GV_Color_2 = c; //Set public variable
	}

	/**
	 * Returns "HH:mm-HH:mm" for the start and for the start plus Duration minutes: due 09:51 with
	 * 70 gives 09:51-11:01. DueDate must be at least 16 characters, with the time at positions 11
	 * to 15. If it fails to parse, the end time is counted from the current time. A span past
	 * midnight shows the next day's clock time, so 23:30 plus 60 gives 23:30-00:30.
	 */
	public String GetTimes(String DueDate, String Duration) {
		String NewTime ="", HHxMM1="",HHxMM2="";
		HHxMM1= DueDate.substring(11, 16);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 =new Date();
		try {
			d1 = df.parse(DueDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d1);
		cal.add(Calendar.MINUTE, Integer.parseInt(Duration));
		String newTime = df.format(cal.getTime());
		HHxMM2= newTime.substring(11, 16);
		NewTime = HHxMM1 + "-" + HHxMM2 ;
		return NewTime;
	}



}
