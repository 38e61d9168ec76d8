/*
 * Limits an EditText to a weighted length and trims from the cursor backwards until the text fits
 * maxLength. After trimming, it shows a toast and passes the text to an optional callback.
 * Register it with editText.addTextChangedListener. It detaches itself while editing the text and
 * reattaches afterwards.
 */
package app.settings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import app.sweeper.Logger;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;

/**
 * 文本输入框，限制输入长度，一个中文占1个长度，一个英文字符占0.5个长度。
 */
public class TextLengthWatcher implements TextWatcher {
	
    private int selectionStart;  
    private int selectionEnd;
    
    private Context context;
    private EditText editText;
    private int maxLength;
    /**
     * Public, so it can be set or replaced after construction; null means no callback.
     */
    public TextEditCallback callback;
  
    public interface TextEditCallback {
		void onEdited(Editable editable);
    }
    
    public TextLengthWatcher(Context context, EditText editText, int maxLength) { 
        this.context = context;  
        this.editText = editText;  
        this.maxLength = maxLength;  
    }
    
    public TextLengthWatcher(Context context, EditText editText, int maxLength, TextEditCallback callback) {
    	this(context, editText, maxLength);
    	this.callback = callback;
    }
  
    @Override  
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
  
    @Override  
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
    /**
     * 一个中文占1个长度，一个英文字符占0.5个长度，结果四舍五入
     */
    private long countWeightedLength(CharSequence str) {
		double value = 0.0;  
        for (int i = 0; i < str.length(); i++) {  
            char temp = str.charAt(i);  
            // Characters 1 to 126 count 0.5; character 0, 127 and everything above count 1.0.
            if (temp > 0 && temp < 127) {  
            	value += 0.5;
            } else {  
            	value += 1.0;
            }
        }
        // Halves round up: "abc" is 1.5 and becomes 2, "a" is 0.5 and becomes 1.
        return Math.round(value);
    }
  
    @Override  
    public void afterTextChanged(Editable s) {
        selectionStart = editText.getSelectionStart();  
        selectionEnd = editText.getSelectionEnd();  
        // Without this removal, each s.delete below would call this method again from inside
        // itself.
        editText.removeTextChangedListener(this);
        
        // With maxLength 2 and "abcde" (weight 3) and the cursor at 5, one pass deletes "e",
        // leaving weight 2. The loop also stops when the cursor reaches 0.
        while (countWeightedLength(s.toString()) > maxLength && selectionStart != 0) {
        	Logger.error("文字太长截断");
        	ToastUtils2.show(context, context.getString(R.string.max_input_text_number), Toast.LENGTH_SHORT);
            s.delete(selectionStart - 1, selectionEnd);
            --selectionStart;
            --selectionEnd;
        }
        // Puts the cursor where trimming stopped.
        editText.setSelection(selectionStart);
        
        // Runs while the watcher is detached, so edits the callback makes to s do not trigger
        // trimming.
        if (callback != null) {
        	callback.onEdited(s);
        }
        
        editText.addTextChangedListener(this);
    }
}
