/*
 * Builds a themed dialog for sending a gift, showing the gift's image, name and price. It compares
 * the price with the user's coin balance and labels the confirm button either for recharging or
 * for sending. The caller creates a Builder with the gift data, optionally sets positive and
 * negative listeners, then calls onCreate, which inflates the layout, fills the views and wires
 * the buttons. The setters only affect dialogs built by later onCreate calls. The resulting dialog
 * is not dismissed by touching outside it.
 */
package com.cyvadex.jinai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GiftSendDialog extends Dialog {

	public GiftSendDialog(Context context) {
		super(context);
	}
	
	public GiftSendDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String gift_url;
		private String name;
        private String price;
        private String coin;
        private DisplayImageOptions imageOptions;
        
        DialogInterface.OnClickListener confirm_btnClickListener;
        /**
         * Holds the dialog from the latest onCreate call. The click handlers read this field at
         * click time, so after a second onCreate, buttons of an earlier dialog act on the newer
         * one.
         */
        GiftSendDialog dialog;
        private DialogInterface.OnClickListener cancel_btnClickListener;
       

		public Builder(Context context,String gift_url,String name,String price,String coin) {
			this.context = context;
			this.gift_url=gift_url;
			this.name=name;
			this.price=price;
			this.coin=coin;
			// Placeholder, empty-URI and failure states all show the same flower drawable. Loaded
			// images are cached in memory and on disc.
			imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.gift_flower)
			.showImageForEmptyUri(R.drawable.gift_flower)
			.showImageOnFail(R.drawable.gift_flower)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
		}

		public void setGift_url(String gift_url) {
			this.gift_url = gift_url;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCoin() {
			return coin;
		}

		public void setCoin(String coin) {
			this.coin = coin;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.confirm_btnClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.cancel_btnClickListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public GiftSendDialog onCreate() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new GiftSendDialog(context, R.style.customdialog_style);
			
			View layout = inflater.inflate(R.layout.gift_send_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView iv_gifg=(ImageView) layout.findViewById(R.id.imageView1);
			TextView tv_name=(TextView) layout.findViewById(R.id.textView1);
			TextView tv_price=(TextView) layout.findViewById(R.id.textView2);
			TextView tv_no_money=(TextView) layout.findViewById(R.id.textView3);
			Button cancel=(Button) layout.findViewById(R.id.button1);
			Button confirm=(Button) layout.findViewById(R.id.button2);
			// gift_url is a relative path appended to a fixed base URL. When it is null, no load
			// is started and the ImageView keeps its layout content.
			if(gift_url!=null)
			ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/"+gift_url, iv_gifg,imageOptions);
			if(name!=null)
				tv_name.setText(name);
			if(price!=null)
				tv_price.setText(price);
			// Both strings are parsed with Integer.valueOf, so price and coin must be numeric
			// text; null or non-numeric input throws NumberFormatException here. For example,
			// price "30" and coin "20" gives 30 > 20, which shows the shortage text and the
			// recharge label. Equal values count as affordable.
			if(Integer.valueOf(price)>Integer.valueOf(coin))
			{
				tv_no_money.setVisibility(View.VISIBLE);
				confirm.setText("立即去充值");
			}else{
				confirm.setText("送给Ta");
			}
			if (cancel_btnClickListener != null) {
				// set the cancel button
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						cancel_btnClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				// without a cancel listener the button just closes the dialog
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			// Without a confirm listener the confirm button gets no handler, so tapping it does
			// nothing. With one, the listener runs first and the dialog is dismissed afterwards.
			if (confirm_btnClickListener != null) {
				confirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						confirm_btnClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();						
					}
				});
			}
			
			// Both buttons get the same selectable background, replacing whatever the layout file
			// assigned.
			layout.findViewById(R.id.button1).setBackgroundResource(
					R.drawable.customdialog_single_btn_select);
			layout.findViewById(R.id.button2).setBackgroundResource(
					R.drawable.customdialog_single_btn_select);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
