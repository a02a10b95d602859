/*
 * Provides an on-screen keypad that edits the text of a TextView. The key views named tv_1 to
 * tv_40 are found by looking up their ids by name, and a click on a key appends that key's tag to
 * a buffer shown in the TextView. Delete removes the last character, and back or confirm hides the
 * keypad and notifies the KeyBoardFinish listener. setText must be called before any key or delete
 * click, because the buffer and the target TextView are null until then.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;

import java.lang.reflect.Field;

public class KeyboardView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout rl_back,rl_delete;
    private TextView tv_sure;
    private TextView textView;
    private StringBuilder textString;
    private KeyBoardFinish keyBoardFinish;
    public KeyboardView(Context context) {
        super(context);
        init(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){

        LayoutInflater.from(context).inflate(R.layout.custom_keyboard,this);
        findViews();

    }

    private void findViews() {
        // A name with no matching R.id field resolves to 0 and is skipped, so the layout may
        // define fewer than 40 keys.
        for(int i=1;i<=40;i++){
            int keyNum=getResourdIdByResourdName("tv_"+i);
            if(keyNum>0){
                View view=findViewById(keyNum);
                if(view!=null){
                    view.setOnClickListener(this);
                }

            }
        }
        // These three ids must exist in the layout, because their listeners are set without a null
        // check.
        rl_delete=(RelativeLayout) findViewById(R.id.rl_del);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_sure=findViewById(R.id.tv_sure);


        rl_delete.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    /**
     * Gives initial focus to the first key, tv_1.
     */
    public void requestfocus(){
        findViewById(getResourdIdByResourdName("tv_1")).requestFocus();
    }

    /**
     * Reads the static int field of the generated R.id class by its name, so any failure, such as
     * no such field, is printed and 0 is returned, which findViews treats as not found.
     */
    public int getResourdIdByResourdName(String ResName) {
        int ResourdId = 0;
        try {
            Field field = R.id.class.getField(ResName);
            field.setAccessible(true);
            ResourdId = field.getInt(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ResourdId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_del:{
                // On an empty buffer delete does nothing, so "12" becomes "1", then "", then stays
                // "".
                if(textString.length()>=1){
                    textString.deleteCharAt(textString.length()-1);
                    textView.setText(textString);
                }
                break;}
            // Back and confirm behave the same way, and the text already shown in the bound
            // TextView is left as it is.
            case R.id.rl_back:{
                setVisibility(GONE);
                if(keyBoardFinish!=null){
                    keyBoardFinish.gone();
                }
                break;
            }
            case R.id.tv_sure:{
                setVisibility(GONE);
                if(keyBoardFinish!=null){
                    keyBoardFinish.gone();
                }
                break;
            }
            default:{
                // A key without a tag is ignored, and otherwise its tag text is appended, so tag
                // "7" on buffer "12" shows "127".
                if(v.getId()!=R.id.rl_del&&v.getId()!=R.id.rl_back&&v.getId()!=R.id.tv_sure&&v.getTag()!=null){
                    String s=v.getTag().toString();
                    textString.append(s);
                    textView.setText(textString);
                }
                break;
            }
        }
    }

    /**
     * Replaces any earlier buffer with a fresh copy of ss and rebinds the target, so later edits
     * only change what tv shows.
     */
    public void setText(String ss,TextView tv){
        textString=new StringBuilder();
        textString.append(ss);
        textView=tv;
    }

    public void setKeyBoardFinish(KeyBoardFinish keyBoardFinish){
        this.keyBoardFinish=keyBoardFinish;
    }

    public interface KeyBoardFinish{
        void gone();
    }
}
