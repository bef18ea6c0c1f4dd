package q4

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import databinding.ModifierStockBinding

/** La liaison que ModifierStockFragment construit ; c'est aussi la ModifierStockBinding des autres. */
class FragmentModifierStockBinding(
    root: FrameLayout,
    @JvmField val buttonClose: ImageButton,
    @JvmField val buttonMinus: MaterialButton,
    @JvmField val buttonPlus: MaterialButton,
    @JvmField val buttonCancel: MaterialButton,
    @JvmField val quantityEdit: TextInputEditText,
    @JvmField val priceLayout: TextInputLayout,
    @JvmField val thresholdLayout: TextInputLayout,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val progressBar: ProgressBar,
    @JvmField val totalText: TextView,
    @JvmField val rowLayout: LinearLayout,
    @JvmField val exclusiveSwitch: MaterialSwitch,
    @JvmField val nameText: TextView,
) : ModifierStockBinding(root, quantityEdit, thresholdLayout, priceLayout, contentLayout, progressBar, exclusiveSwitch, buttonCancel)
