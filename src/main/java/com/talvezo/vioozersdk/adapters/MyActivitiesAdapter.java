/*
 * Builds the rows of a feed list in which each TalvezoFeedItem shows as a title row, an item
 * flagged isMyQuestion, or any other question or answer item, each with its own layout and a
 * ViewHolder cached in the row's tag. getView fills a row from the item's locations and
 * answerIndex, sets backgrounds and pin icons decoded from image files in a folder on external
 * storage named by the API key, and loads a thumbnail with Picasso. Clicks on a row's image area
 * or text area start an activity chosen by item type and ownership, passing the item and its
 * question id as extras. The bitmap field is shared scratch space that each bound row overwrites.
 */
package com.talvezo.vioozersdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.squareup.picasso.Picasso;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.activities.BalconyResponseActivity;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.activities.TalvezoAnswerReceived;
import com.talvezo.vioozersdk.activities.TalvezoQuesiotnMediaFullScreen;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoFeedItem;

import java.io.File;
import java.util.ArrayList;

/**
 * getCount, getItem and getView read the list field directly, so the same list object passed to
 * the constructor is the one the rows come from.
 */
public class MyActivitiesAdapter extends ArrayAdapter<TalvezoFeedItem> {
    private Context context;
    private int counter;
    private ArrayList<TalvezoFeedItem> list;
    LayoutInflater inflater;
    /**
     * View type ids must stay in the range 0 to getViewTypeCount() - 1, because ListView uses them
     * as indexes into its recycle pools.
     */
    private static final int TYPE_MY_QUESTION=0;
    private static final int TYPE_NOT_MY_QUESTION=1;
    private static final int TYPE_TITLE=2;

    private Activity activity;
    /**
     * Absolute folder path ending in a slash; file names such as balloon_question.png are appended
     * to it directly.
     */
    private String baseAssetsFolderPath;
    private Object savedInstanceState;
    /**
     * Holds whichever pin bitmap getView decoded or rendered last; each row overwrites it, and
     * each ImageView keeps its own reference to the bitmap it was given.
     */
    private Bitmap bitmap;

    /**
     * The layout id passed to ArrayAdapter is not what getView inflates, since getView picks its
     * own layout per type. activity is needed later by createDrawableFromView to read the display
     * size.
     */
    public MyActivitiesAdapter(Context context, ArrayList<TalvezoFeedItem> list,Activity activity) {
        super(context, R.layout.layout_talvezo_question_my_activities,list);
        // The API key is read once here, so it must already be set in TalvezoGlobalParameters when
        // the adapter is built; a later change of key does not change this path.
        baseAssetsFolderPath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/com.quickode.vioozersdk/" + TalvezoGlobalParameters.getGlobalParameter(context).getApiKey() + "/assets/");
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.list = list;
        this.activity =activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TalvezoFeedItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a different item whenever the list is
        // reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return: title, my question
        // and not my question.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The title flag is tested first, so an item flagged both as a title and as my question is
        // laid out as a title.
        if(list.get(position).isTitle()){
            return TYPE_TITLE;
        }

        else if(list.get(position).isMyQuestion()){
            return TYPE_MY_QUESTION;
        }

        else
            return TYPE_NOT_MY_QUESTION;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TalvezoFeedItem model = list.get(position);
        ViewHolder hold;
        // Because the three types are kept apart, ListView only hands back a convertView made for
        // this same type, so the ViewHolder in its tag has the fields this type fills.
        int type = getItemViewType(position);

        if (convertView == null) {
            hold = new ViewHolder();
            switch (type) {
                case TYPE_MY_QUESTION:
                    convertView = inflater.inflate(R.layout.layout_talvezo_question_my_activities, null);
                    // Both question layouts must define all of these ids, because the non-title
                    // steps below call most of these holder fields without a null check.
                    hold.black_date = convertView.findViewById(R.id.black_date);
                    hold.titleFromServer = convertView.findViewById(R.id.titleFromServer);
                    hold.text = convertView.findViewById(R.id.question_text);
                    hold.name = convertView.findViewById(R.id.nameOfPlace);
                    hold.red_with_numbers = convertView.findViewById(R.id.red_with_numbers);
                    hold.photo = convertView.findViewById(R.id.photo);
                    hold.type_of_photo = convertView.findViewById(R.id.image_of_type);
                    hold.images_container = convertView.findViewById(R.id.images_container);
                    hold.main_container = convertView.findViewById(R.id.main_container);
                    hold.texts = convertView.findViewById(R.id.texts_container);
                    convertView.setTag(hold);
                    break;

                case TYPE_NOT_MY_QUESTION:
                    convertView = inflater.inflate(R.layout.layout_talvezo_question_my_activities_not_mine, null);
                    hold.black_date = convertView.findViewById(R.id.black_date);
                    hold.titleFromServer = convertView.findViewById(R.id.titleFromServer);
                    hold.text = convertView.findViewById(R.id.question_text);
                    hold.name = convertView.findViewById(R.id.nameOfPlace);
                    hold.red_with_numbers = convertView.findViewById(R.id.red_with_numbers);
                    hold.photo = convertView.findViewById(R.id.photo);
                    hold.type_of_photo = convertView.findViewById(R.id.image_of_type);
                    hold.images_container = convertView.findViewById(R.id.images_container);
                    hold.main_container = convertView.findViewById(R.id.main_container);
                    hold.texts = convertView.findViewById(R.id.texts_container);
                    convertView.setTag(hold);
                    break;

                case TYPE_TITLE:
                    convertView = inflater.inflate(R.layout.layout_talvezo_question_my_activities_title, null);
                    // A title row fills only main_container and text; the other holder fields stay
                    // null, which is why each later step is guarded by isTitle.
                    hold.main_container = convertView.findViewById(R.id.main_container);
                    hold.text = convertView.findViewById(R.id.title);
                    convertView.setTag(hold);
                    break;

            }
        } else {
            hold = (ViewHolder) convertView.getTag();
        }

        if(model.isTitle()){
            if (hold.text != null) {
                hold.text.setText(model.getText());
            }

            // Title rows consume touches so they are not clickable
            hold.main_container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }

        else{
            // A recycled row keeps no handler of the item it showed before.
            hold.images_container.setOnClickListener(null);
            hold.texts.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the label's space in the layout when there is no
            // age text.
            if (model.getAgeText() != null) {
                hold.black_date.setVisibility(View.VISIBLE);
                // Padded with one space on each side, so an age text of 2h shows as " 2h ".
                hold.black_date.setText(" " + model.getAgeText() + " ");
            } else {
                hold.black_date.setVisibility(View.INVISIBLE);
            }
            hold.titleFromServer.setText(model.getFeedItemTitle());

                // With a full answerIndex the place label comes from the indexed location, using
                // its address when the name is null; the question and answer branches below may
                // set the label again.
                if (model.getAnswerIndex() != null && (model.getAnswerIndex()[0] != null && model.getAnswerIndex()[1] != null)) {

                    // For example answerIndex {1, 0} reads the name or address of
                    // getLocations().get(1).
                    if(model.getLocations().get(model.getAnswerIndex()[0]).getName()==null){
                        hold.name.setText(model.getLocations().get(model.getAnswerIndex()[0]).getAddress());
                    }
                    else {
                        hold.name.setText((model.getLocations().get(model.getAnswerIndex()[0])).getName());
                    }
                }


            // The background file is decoded on every bind; if it cannot be read, createFromPath
            // returns null and the container ends up with no background.
            if(model.isMyQuestion()){
                File file = new File(baseAssetsFolderPath + "balloon_question.png");
                hold.main_container.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
            }
            else{
                File file = new File(baseAssetsFolderPath + "balloon_answer_short.png");
                hold.main_container.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
            }

                // The badge shows the count as plain text, so an unread count of 3 shows as "3"; a
                // read item hides the badge and sets the title's typeface to normal.
                if (model.isUnread()) {
                    hold.red_with_numbers.setVisibility(View.VISIBLE);
                    hold.red_with_numbers.setText("" +model.getUnreadCount());
                }

                else {
                    hold.red_with_numbers.setVisibility(View.INVISIBLE);
                    hold.titleFromServer.setTypeface(null,Typeface.NORMAL);
                }

            // getItemType must not be null here. A type other than "question" or "answer" gets no
            // click handlers, text or pin icon from this method.
            if(model.getItemType().equals("question")){
                // A question row always names its first location, so its location list must hold
                // at least one entry.
                if(model.getLocations().get(0).getName()!=null){
                    hold.name.setText(model.getLocations().get(0).getName());
                }
                else {
                    hold.name.setText((model.getLocations().get(0)).getAddress());
                }

                if (hold.text != null) {
                    hold.text.setText(model.getText());
                }

                // model is final and captured per bind, so each listener acts on the item bound at
                // that time; the next bind replaces it.
                hold.images_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An own question reopens the multi-question screen in feed mode with
                        // every location rebuilt as a TalvezoLocation, along with its text and
                        // question id.
                        if(model.isMyQuestion()){
                            ArrayList<TalvezoLocation> talvezoLocations = new ArrayList<TalvezoLocation>();

                            ArrayList<String> predefineCategories = new ArrayList<String>();
                            // One builder serves every location; all four fields are set again
                            // before each build() so no value carries over from the previous
                            // location.
                            TalvezoLocation.TalvezoLocationBuilder locBuilder= new TalvezoLocation.TalvezoLocationBuilder();
                            for(int i =0;i<model.getLocations().size();i++){
                                talvezoLocations.add(locBuilder.address(model.getLocations().get(i).getAddress()).locationName(model.getLocations().get(i).getName()).latitude(model.getLocations().get(i).getLat()).longitude(model.getLocations().get(i).getLon()).build());
                            }
                            // Categories is sent holding one empty string rather than as an empty
                            // list.
                            predefineCategories.add("");
                            Intent i = new Intent(context,TalvezoAskMultipleQuestions.class);
                            // Starting an activity from a context that is not an Activity requires
                            // NEW_TASK, and context here may be an application or other
                            // non-Activity context.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("talvezo_location", talvezoLocations);
                            i.putExtra("Multi", true);
                            i.putExtra("fromFeed", true);
                            i.putExtra("Categories",predefineCategories);
                            i.putExtra("text",model.getText());
                            i.putExtra("questionId",model.getQuestionId());
                            context.startActivity(i);
                        }

                        else
                        {
                            // For anyone else's question the response screen opens; noAnswers
                            // tells it whether the first location has answers, and the first
                            // answer's text is passed only when one exists.
                            if((model.getLocations().get(0)).getAnswers().size()!=0)
                            {
                                Intent intent = new Intent(context,BalconyResponseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fromFeed",true);
                                intent.putExtra("noAnswers",false);
                                intent.putExtra("model", model);
                                intent.putExtra("text", (model.getLocations().get(0)).getAnswers().get(0).getText());
                                intent.putExtra("question_id", model.getQuestionId());
                                context.startActivity(intent);
                            }

                            else
                            {
                                Intent intent = new Intent(context,BalconyResponseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fromFeed",true);
                                intent.putExtra("noAnswers",true);
                                intent.putExtra("model", model);
                                intent.putExtra("question_id", model.getQuestionId());
                                context.startActivity(intent);
                            }
                        }

                    }
                });

                // This does the same as the images_container click above.
                hold.texts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(model.isMyQuestion()){
                            ArrayList<TalvezoLocation> talvezoLocations = new ArrayList<TalvezoLocation>();
                            ArrayList<String> predefineCategories = new ArrayList<String>();
                            TalvezoLocation.TalvezoLocationBuilder locBuilder= new TalvezoLocation.TalvezoLocationBuilder();
                            for(int i =0;i<model.getLocations().size();i++){
                                talvezoLocations.add(locBuilder.address(model.getLocations().get(i).getAddress()).locationName(model.getLocations().get(i).getName()).latitude(model.getLocations().get(i).getLat()).longitude(model.getLocations().get(i).getLon()).build());
                            }
                            predefineCategories.add("");
                            Intent i = new Intent(context,TalvezoAskMultipleQuestions.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("talvezo_location", talvezoLocations);
                            i.putExtra("Multi", true);
                            i.putExtra("fromFeed", true);
                            i.putExtra("Categories",predefineCategories);
                            i.putExtra("text",model.getText());
                            i.putExtra("questionId",model.getQuestionId());
                            context.startActivity(i);
                        }

                        else
                        {
                            if((model.getLocations().get(0)).getAnswers().size()!=0)
                            {
                                Intent intent = new Intent(context,BalconyResponseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fromFeed",true);
                                intent.putExtra("noAnswers",false);
                                intent.putExtra("model", model);
                                intent.putExtra("text", (model.getLocations().get(0)).getAnswers().get(0).getText());
                                intent.putExtra("question_id", model.getQuestionId());
                                context.startActivity(intent);
                            }

                            else
                            {
                                Intent intent = new Intent(context,BalconyResponseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fromFeed",true);
                                intent.putExtra("noAnswers",true);
                                intent.putExtra("model", model);
                                intent.putExtra("question_id", model.getQuestionId());
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                // A single-location question gets a pin rendered from a layout into a bitmap; any
                // other count, zero included, uses the fixed multi-question pin image.
                if (model.getLocations().size() == 1) {

                    View marker_sa;
                    // The pin layout depends on whether the API key equals the literal
                    // "YOUR_API_KEY"; both layouts must define the pin and number_of_pin ids.
                    if(!TalvezoGlobalParameters.getGlobalParameter(context).getApiKey().equals("YOUR_API_KEY")) {
                        marker_sa = LayoutInflater.from(context).inflate(R.layout.layout_numbered_pin, null);
                    }

                    else {
                        marker_sa = LayoutInflater.from(context).inflate(R.layout.layout_numbered_pin_sa, null);
                    }

                    ImageView pin = marker_sa.findViewById(R.id.pin);
                    File myImagePath = new File(baseAssetsFolderPath + "pin_question.png");
                    bitmap = BitmapFactory.decodeFile(myImagePath.getAbsolutePath());
                    pin.setImageBitmap(bitmap);
                    TextView markerLabel = marker_sa.findViewById(R.id.number_of_pin);
                    // The number label is emptied so the rendered pin carries no number.
                    markerLabel.setText("");
                    markerLabel.setTextColor(Color.BLACK);

                    // The decoded file bitmap only feeds the inflated pin view; bitmap is then
                    // replaced by the rendered image of the whole pin layout, which is what the
                    // row shows.
                    bitmap = createDrawableFromView(context, marker_sa);

                    hold.type_of_photo.setImageBitmap(bitmap);
                } else {
                    File myImagePath = new File(baseAssetsFolderPath + "pin_multi_question.png");
                    bitmap = BitmapFactory.decodeFile(myImagePath.getAbsolutePath());
                    hold.type_of_photo.setImageBitmap(bitmap);
                }
            }

            else if(model.getItemType().equals("answer")){
                // answerIndex[0] selects the location and answerIndex[1] selects the answer within
                // it. The clicks and the text below use them only when both are set.
                if (model.getAnswerIndex() != null && (model.getAnswerIndex()[0] != null && model.getAnswerIndex()[1] != null)) {
                    if(model.getLocations().get(model.getAnswerIndex()[0]).getName()==null){
                        hold.name.setText(model.getLocations().get(model.getAnswerIndex()[0]).getAddress());
                    }
                    else {
                        hold.name.setText((model.getLocations().get(model.getAnswerIndex()[0])).getName());
                    }
                }

                hold.images_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with a missing part of answerIndex do nothing on click instead of
                        // indexing into the locations.
                        if (!hasAnswerIndex(model)) return;
                        Intent intent = new Intent(context,TalvezoAnswerReceived.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Only the chosen answer's id is passed: answerIndex {2, 1} takes the
                        // second answer of the location at index 2.
                        intent.putExtra("talvezo_answer",model.getLocations().get(model.getAnswerIndex()[0]).getAnswers().get(model.getAnswerIndex()[1]).getAnswerId());
                        intent.putExtra("model",model);
                        intent.putExtra("fromFeed",true);
                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.feed);
                        intent.putExtra("question_id", model.getQuestionId());
                        context.startActivity(intent);
                    }
                });

                hold.texts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!hasAnswerIndex(model)) return;
                        Intent intent = new Intent(context,TalvezoAnswerReceived.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("model", model);
                        intent.putExtra("fromFeed", true);
                        intent.putExtra("talvezo_answer",model.getLocations().get(model.getAnswerIndex()[0]).getAnswers().get(model.getAnswerIndex()[1]).getAnswerId());
                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.feed);
                        intent.putExtra("question_id", model.getQuestionId());
                        context.startActivity(intent);
                    }
                });

                // Without a full answerIndex the text view is not set by this method.
                if (hold.text != null && hasAnswerIndex(model)) {
                    hold.text.setText(model.getLocations().get(model.getAnswerIndex()[0]).getAnswers().get(model.getAnswerIndex()[1]).getText());
                }

                // One location shows pin_logo.png; any other count, including zero, shows
                // pin_multi_answer.png.
                if(model.getLocations().size()==1){
                    File myImagePath = new File(baseAssetsFolderPath + "pin_logo.png");
                    bitmap = BitmapFactory.decodeFile(myImagePath.getAbsolutePath());
                    hold.type_of_photo.setImageBitmap(bitmap);
                }
                else {
                    File myImagePath = new File(baseAssetsFolderPath + "pin_multi_answer.png");
                    bitmap = BitmapFactory.decodeFile(myImagePath.getAbsolutePath());
                    hold.type_of_photo.setImageBitmap(bitmap);
                }
            }

        }

        // Thumbnail: media preview or answer image, otherwise a static map of the location
        if(!model.isTitle()){
            // Only a row showing its question's media opens it full screen.
            hold.photo.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when given null, so clickable is
            // turned off after it; the media listener set below turns it back on.
            hold.photo.setClickable(false);

            // Thumbnail order: a non-empty media preview URL first, then the indexed answer's
            // thumbnail, then a Google static map at zoom 15 and 70x70 pixels centered on a
            // location's latitude and longitude.
            if (model.getTalvezoQuestionMedia() != null) {
                if (model.getTalvezoQuestionMedia().getTalvezoQuestionMediaPreview() != null)
                {
                    if (!TextUtils.isEmpty(model.getTalvezoQuestionMedia().getTalvezoQuestionMediaPreview().getUrl())) {
                        // Picasso's into() cancels any earlier request on the same ImageView, so a
                        // recycled row does not later show the previous item's image.
                        Picasso.with(context).load(model.getTalvezoQuestionMedia().getTalvezoQuestionMediaPreview().getUrl()).into(hold.photo);
                        // Full screen shows the full image URL when the media has an image part,
                        // and the preview URL otherwise.
                        final String media = model.getTalvezoQuestionMedia().getTalvezoQuestionMediaImage() != null
                                ? model.getTalvezoQuestionMedia().getTalvezoQuestionMediaImage().getUrl()
                                : model.getTalvezoQuestionMedia().getTalvezoQuestionMediaPreview().getUrl();
                        hold.photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, TalvezoQuesiotnMediaFullScreen.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", media));
                            }
                        });
                    } else {
                        // Media with an empty preview URL falls back to a map of the first
                        // location, so these rows need at least one location.
                        Picasso.with(context).load("http://maps.google.com/maps/api/staticmap?center=" + (model.getLocations().get(0)).getLat() + "," + (model.getLocations().get(0)).getLon() + "&zoom=15&size=70x70&sensor=false").into(hold.photo);
                    }
                }

                else {
                    Picasso.with(context).load("http://maps.google.com/maps/api/staticmap?center=" + (model.getLocations().get(0)).getLat() + "," + (model.getLocations().get(0)).getLon() + "&zoom=15&size=70x70&sensor=false").into(hold.photo);
                }
            }

            else if(model.getAnswerIndex()!=null) {
                if(model.getAnswerIndex()[0]!=null && model.getAnswerIndex()[1]!=null) {

                    // With a full index, an answer with no thumbnail gets a map of its own indexed
                    // location rather than the first one.
                    if (model.getLocations().get(model.getAnswerIndex()[0]).getAnswers().get(model.getAnswerIndex()[1]).getThumbUrl() != null) {
                        hold.photo.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(model.getLocations().get(model.getAnswerIndex()[0]).getAnswers().get(model.getAnswerIndex()[1]).getThumbUrl()).into(hold.photo);
                    } else {
                        Picasso.with(context).load("http://maps.google.com/maps/api/staticmap?center=" + (model.getLocations().get(model.getAnswerIndex()[0])).getLat() + "," + (model.getLocations().get(model.getAnswerIndex()[0])).getLon() + "&zoom=15&size=70x70&sensor=false").into(hold.photo);
                    }
                }
                else {
                    // A partial answerIndex falls back to the first location's map, as does an
                    // item with neither media nor answerIndex.
                    Picasso.with(context).load("http://maps.google.com/maps/api/staticmap?center=" + (model.getLocations().get(0)).getLat() + "," + (model.getLocations().get(0)).getLon() + "&zoom=15&size=70x70&sensor=false").into(hold.photo);
                }
            }

            else {
                Picasso.with(context).load("http://maps.google.com/maps/api/staticmap?center=" + (model.getLocations().get(0)).getLat() + "," + (model.getLocations().get(0)).getLon() + "&zoom=15&size=70x70&sensor=false").into(hold.photo);
            }
        }

        return convertView;
    }

    /**
     * Renders a view that is not attached to any window into a new ARGB_8888 bitmap of its
     * measured size. activity must be set, since the display size comes from its window manager.
     */
    public Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts carry no mode bits, so measure() reads them as UNSPECIFIED specs and
        // the view takes the size its content wants.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // A view that measures to zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Filled once per inflated row and stored as its tag; title rows set only main_container and
     * text.
     */
    public static class ViewHolder{
        RelativeLayout images_container;
        TextView black_date;
        TextView titleFromServer;
        RelativeLayout main_container;
        TextView text;
        ImageView photo;
        TextView name;
        TextView red_with_numbers;
        ImageView type_of_photo;
        LinearLayout texts;
    } 

    /** An answer row names its answer by both parts of answerIndex: the place, then the answer. */
    private static boolean hasAnswerIndex(TalvezoFeedItem model) {
        return model.getAnswerIndex() != null && model.getAnswerIndex()[0] != null && model.getAnswerIndex()[1] != null;
    }
}
