package videostatus.dpstatus.republicday;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class JassDroidTextViewWithFont extends TextView {
    private int fontStyle;
    private int STYLE_BOLD = 1;
    private int STYLE_ITALIC = 2;

    public JassDroidTextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs, 0);
    }

    private void applyCustomFont(AttributeSet attributeSet, int i) {

        // Each view instance loads its own Typeface from the "7.ttf" asset.
        Typeface myFont = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "7.ttf");
        setFontType(myFont);

    }

    /**
     * Any fontStyle other than STYLE_BOLD and STYLE_ITALIC uses the typeface's own style.
     */
    private void setFontType(Typeface typeface) {
        if (this.fontStyle == this.STYLE_BOLD) {
            setTypeface(typeface, Typeface.BOLD);
        } else if (this.fontStyle == this.STYLE_ITALIC) {
            setTypeface(typeface, Typeface.ITALIC);
        } else {
            setTypeface(typeface);
        }
    }
}
