/*
 * Binds one live-poll answer row: the option text, a check or uncheck icon while the user has not
 * polled, and the vote percentage once they have. The hasPolled flag is fixed when the holder is
 * built by the question holder, so a change in poll state shows only when new option holders are
 * created.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.LivePollOption;

public class LivePollOptionHolder extends RecyclerViewHolder {

    View view;
    TextView optiontv,resultTv;
    public CheckBox checkBox;
    public ImageView optionImgView;
    public boolean hasPolled;

    /**
     * hasPolled arrives as a boxed Boolean and is unboxed into the field, so a null argument
     * throws here.
     */
    public LivePollOptionHolder(View itemView, Boolean hasPolled) {
        super(itemView);
        this.view = itemView;
        this.hasPolled = hasPolled;
        init();
    }



    private void init() {
        optiontv = view.findViewById(R.id.optionTv);
        resultTv = view.findViewById(R.id.answerTv);
        optionImgView = view.findViewById(R.id.option);
    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        if (object instanceof LivePollOption) {
            final LivePollOption livePollOption = (LivePollOption) object;
            optiontv.setText(livePollOption.option);
            resultTv.setText(livePollOption.getPercentage_of_votes());
            // Before polling, the icon mirrors isChecked, which the question holder flips on each
            // tap. After polling, the icon is left untouched.
            if (!hasPolled){
                optionImgView.setImageResource(livePollOption.isChecked ? R.mipmap.ic_check:R.mipmap.ic_uncheck);
            }

            if(hasPolled){
                resultTv.setVisibility(View.VISIBLE);
                resultTv.setText(livePollOption.getPercentage_of_votes());
            }
        }
    }
}
