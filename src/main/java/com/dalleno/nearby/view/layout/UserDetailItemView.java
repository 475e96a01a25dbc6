/*
 * A label-and-value row with an optional job icon and divider line. getItemView inflates the row
 * layout once and caches the view and its four children. setDetail, setJobIconVisible,
 * setDividerVisible and setJobIcon all work on those cached children, so getItemView must be
 * called first.
 */
package com.dalleno.nearby.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.util.StringUtil2;

public final class UserDetailItemView extends BaseItemView {
    private ImageView jobIcon;
    private ImageView dividerLine;
    private TextView contentText;
    private TextView titleText;

    public UserDetailItemView(Context context)
    {
        super(context);
    }

    public final View getItemView()
    {
        if (itemView == null)
        {
            // The layout is inflated with a null root, so the layout root's own layout_ attributes
            // are not used.
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_user_detail, null);
            titleText = ((TextView)this.itemView.findViewById(R.id.txt_mosheng_itemlist));
            this.contentText = ((TextView)this.itemView.findViewById(R.id.tv_mosheng_content));
            this.dividerLine = ((ImageView)this.itemView.findViewById(R.id.divider_line_one));
            this.jobIcon = ((ImageView)this.itemView.findViewById(R.id.im_job));
        }

        return itemView;
    }

    public final void setDetail(String key, String content)
    {
        this.titleText.setText(key);
        this.contentText.setText(content);
    }

    public final void setJobIconVisible(Boolean visible)
    {
        // The Boolean is unboxed here, so a null argument throws NullPointerException. GONE is
        // used rather than INVISIBLE, so a hidden icon takes no space.
        if (visible.booleanValue())
        {
            this.jobIcon.setVisibility(View.VISIBLE);
            return;
        }
        this.jobIcon.setVisibility(View.GONE);
    }

    public final void setDividerVisible(Boolean visible)
    {
        if (visible.booleanValue())
        {
            this.dividerLine.setVisibility(View.VISIBLE);
            return;
        }
        this.dividerLine.setVisibility(View.GONE);
    }

    // 按职业名称的首字选择图标
    public final void setJobIcon(String job)
    {
        // When StringUtil2.isEmpty reports the job empty, the icon is hidden. Otherwise only the
        // background may change and the visibility is left as it was, so an icon hidden earlier
        // stays hidden.
        if (!StringUtil2.isEmpty(job))
        {
            // Only the first character is compared, against ten fixed characters in order. A job
            // starting with any other character keeps whatever background the icon already had.
            if ("信".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_it);
            }
            else if ("金".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_jin);
            }
            else if ("商".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_shang);
            }
            else if ("工".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_gong);
            }
            else if ("交".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_jiao);
            }
            else if ("文".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_wen);
            }
            else if ("娱".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_yi);
            }
            else if ("公".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_zheng);
            }
            else if ("学".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_xue);
            }
            else if ("无".equals(job.substring(0, 1)))
            {
                this.jobIcon.setBackgroundResource(R.drawable.ms_zhiye_wu);
            }
            return;
        }
        this.jobIcon.setVisibility(View.GONE);
    }
}
