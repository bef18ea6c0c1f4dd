/*
 * Builds and drives a stock-editing screen. onCreateView inflates a layout and gathers its
 * required views into a FragmentModifierStockBinding. onViewCreated fills those views from the
 * fragment arguments, wires the click and text listeners, and starts a view-state collector and a
 * load of the item named by the "slug" argument. The ModifierStockViewModel is obtained lazily
 * through viewModelLazy, whose factory comes from ViewModelStoreSupplier case 0. The Hilt plumbing
 * (componentManager, generatedComponent, both onAttach overloads and getContext) wraps the host
 * context once and resolves the fragment component once. The binding field is the shared state,
 * and it is valid only between onCreateView and onDestroyView.
 */
package app.stock.ui;

import androidx.lifecycle.ViewModelLazy;
import app.factory.Provider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import q4.FragmentModifierStockBinding;
import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockViewModel;

public final class ModifierStockFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every method that reads it, including
     * adjustQuantity and updateQuantityLabel when listeners call them, reads its fields and so
     * needs a live view.
     */
    public FragmentModifierStockBinding binding;
    /**
     * Guards creation of generatedComponent so that concurrent callers build at most one
     * FragmentComponentManager.
     */
    public final Object componentLock;
    /**
     * The Hilt-wrapped context. ensureInjected creates it on its first call, and getContext
     * returns it from then on.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile so that the unsynchronized first check in generatedComponent() sees a fully
     * published instance.
     */
    public volatile FragmentComponentManager generatedComponent;
    /**
     * Set by whichever onAttach overload runs first, so the component is resolved only once.
     */
    public boolean injected;
    /**
     * Holds the result of FragmentGetContextFix.isFragmentGetContextFixDisabled for the base
     * context. When it is true, getContext returns the wrapper even after the base context has
     * gone null.
     */
    public boolean contextInjected;
    /**
     * Creates or fetches the ModifierStockViewModel on the first getValue, using the store,
     * factory and extras producers built in the constructor.
     */
    public final ViewModelLazy viewModelLazy;

    public ModifierStockFragment() {
        super();
        this.componentLock = new Object();
        this.injected = false;
        // producer wraps this fragment and is wrapped in turn by a second Provider. The object
        // returned by I3.l_2.u, requested with LazyThreadSafetyMode.NONE, is the one source that
        // all three producers below read.
        Provider producer = new Provider(3, this);
        U2.d_2 lazy = I3.l_2.u(LazyThreadSafetyMode.NONE, new Provider(4, producer));
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(ModifierStockViewModel.class);
        ViewModelOwnerAccessor storeProducer = new ViewModelOwnerAccessor(lazy, 0);
        ViewModelOwnerAccessor extrasProducer = new ViewModelOwnerAccessor(lazy, 1);
        // Case 0 of ViewModelStoreSupplier uses the default factory of the owner held by lazy when
        // that owner offers one. Otherwise it falls back to this fragment's Hilt-wrapped
        // getDefaultViewModelProviderFactory.
        ViewModelStoreSupplier factoryProducer = new ViewModelStoreSupplier(this, 0, lazy);
        this.viewModelLazy = new ViewModelLazy(viewModelClass, storeProducer, factoryProducer, extrasProducer);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h3.g_2.e(inflater, "i");
        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // container itself.
        View view = inflater.inflate(2131492903, container, false);
        // viewId is updated just before each lookup. The first lookup that returns null ends the
        // chain, so the exception below names the first missing view in this fixed order.
        int viewId = 2131296392;
        ImageButton buttonClose = (ImageButton) I3.l_2.p(view, 2131296392);
        if (buttonClose != null) {
            viewId = 2131296427;
            MaterialButton buttonMinus = (MaterialButton) I3.l_2.p(view, 2131296427);
            if (buttonMinus != null) {
                viewId = 2131296432;
                MaterialButton buttonPlus = (MaterialButton) I3.l_2.p(view, 2131296432);
                if (buttonPlus != null) {
                    viewId = 2131296442;
                    MaterialButton buttonCancel = (MaterialButton) I3.l_2.p(view, 2131296442);
                    if (buttonCancel != null) {
                        viewId = 2131296590;
                        TextInputEditText quantityEdit = (TextInputEditText) I3.l_2.p(view, 2131296590);
                        if (quantityEdit != null) {
                            viewId = 2131296703;
                            TextInputLayout priceLayout = (TextInputLayout) I3.l_2.p(view, 2131296703);
                            if (priceLayout != null) {
                                viewId = 2131296704;
                                // This view must be present, but it is not kept in the binding.
                                if ((TextInputLayout) I3.l_2.p(view, 2131296704) != null) {
                                    viewId = 2131296709;
                                    TextInputLayout thresholdLayout = (TextInputLayout) I3.l_2.p(view, 2131296709);
                                    if (thresholdLayout != null) {
                                        viewId = 2131296810;
                                        LinearLayout contentLayout = (LinearLayout) I3.l_2.p(view, 2131296810);
                                        if (contentLayout != null) {
                                            viewId = 2131296917;
                                            ProgressBar progressBar = (ProgressBar) I3.l_2.p(view, 2131296917);
                                            if (progressBar != null) {
                                                viewId = 2131296922;
                                                TextView totalText = (TextView) I3.l_2.p(view, 2131296922);
                                                if (totalText != null) {
                                                    viewId = 2131296996;
                                                    LinearLayout rowLayout = (LinearLayout) I3.l_2.p(view, 2131296996);
                                                    if (rowLayout != null) {
                                                        viewId = 2131297083;
                                                        MaterialSwitch exclusiveSwitch = (MaterialSwitch) I3.l_2.p(view, 2131297083);
                                                        if (exclusiveSwitch != null) {
                                                            viewId = 2131297124;
                                                            TextView nameText = (TextView) I3.l_2.p(view, 2131297124);
                                                            if (nameText != null) {
                                                                // The layout root must be a FrameLayout, or this
                                                                // cast throws ClassCastException.
                                                                FrameLayout root = (FrameLayout) view;
                                                                this.binding = new FragmentModifierStockBinding(root, buttonClose, buttonMinus, buttonPlus, buttonCancel, quantityEdit, priceLayout, thresholdLayout, contentLayout, progressBar, totalText, rowLayout, exclusiveSwitch, nameText);
                                                                h3.g_2.d(root, "getRoot(...)");
                                                                return root;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric ID into
        // its resource name for the message.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not kept alive while the fragment
        // instance itself remains.
        this.binding = null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater with a Hilt context wrapper, so views inflated for this fragment get
        // that wrapper as their context.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        h3.g_2.e(view, "view");
        Bundle arguments = this.getArguments();
        // Arguments are mandatory. Without them the screen throws immediately instead of showing
        // empty fields.
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        FragmentModifierStockBinding binding = this.binding;
        h3.g_2.b(binding);
        // Missing values fall back to defaults: an empty name, quantity 0, threshold 5, price 0
        // and exclusive off. The price is read as an int.
        String nom = arguments.getString("nom");
        if (nom == null) {
            nom = "";
        }
        binding.nameText.setText(nom);
        FragmentModifierStockBinding binding1 = this.binding;
        h3.g_2.b(binding1);
        binding1.quantityEdit.setText(String.valueOf(arguments.getInt("qte", 0)));
        FragmentModifierStockBinding binding2 = this.binding;
        h3.g_2.b(binding2);
        // The threshold and price layouts may hold no EditText. In that case the field is left
        // untouched.
        TextView seuilField = binding2.thresholdLayout.getEditText();
        if (seuilField != null) {
            seuilField.setText(String.valueOf(arguments.getInt("seuil", 5)));
        }
        FragmentModifierStockBinding binding3 = this.binding;
        h3.g_2.b(binding3);
        TextView prixField = binding3.priceLayout.getEditText();
        if (prixField != null) {
            prixField.setText(String.valueOf(arguments.getInt("prix", 0)));
        }
        FragmentModifierStockBinding binding4 = this.binding;
        h3.g_2.b(binding4);
        binding4.exclusiveSwitch.setChecked(arguments.getBoolean("exclusif", false));
        // Runs before the text watcher is attached, so totalText starts from the quantity just
        // filled in.
        updateQuantityLabel();
        FragmentModifierStockBinding binding5 = this.binding;
        h3.g_2.b(binding5);
        // The boolean resource decides the close button: true gives View.GONE (8) and false gives
        // View.VISIBLE (0).
        int closeButtonVisibility = this.getResources().getBoolean(2131034115) ? 8 : 0;
        binding5.buttonClose.setVisibility(closeButtonVisibility);
        FragmentModifierStockBinding binding6 = this.binding;
        h3.g_2.b(binding6);
        // Each click listener receives this fragment and a distinct index from 0 to 4, one per
        // control.
        binding6.buttonClose.setOnClickListener(new ModifierStockClickListener(this, 0));
        FragmentModifierStockBinding binding7 = this.binding;
        h3.g_2.b(binding7);
        binding7.buttonMinus.setOnClickListener(new ModifierStockClickListener(this, 1));
        FragmentModifierStockBinding binding8 = this.binding;
        h3.g_2.b(binding8);
        binding8.buttonPlus.setOnClickListener(new ModifierStockClickListener(this, 2));
        FragmentModifierStockBinding binding9 = this.binding;
        h3.g_2.b(binding9);
        // Attached only after the quantity was set above, so that the initial setText does not
        // trigger this watcher.
        binding9.quantityEdit.addTextChangedListener(new QuantityTextWatcher(1, this));
        FragmentModifierStockBinding binding10 = this.binding;
        h3.g_2.b(binding10);
        binding10.rowLayout.setOnClickListener(new ModifierStockClickListener(this, 3));
        FragmentModifierStockBinding binding11 = this.binding;
        h3.g_2.b(binding11);
        binding11.buttonCancel.setOnClickListener(new ModifierStockClickListener(this, 4));
        // The collector is handed the view lifecycle owner's scope, not the fragment's, which
        // matches the lifetime of binding.
        q3.v_2.l(LifecycleOwnerKt.getLifecycleScope(this.getViewLifecycleOwner()), null, new ViewStateCollector(this, null), 3);
        ModifierStockViewModel viewModel = this.getViewModel();
        Bundle bundle2 = this.getArguments();
        // A missing slug is passed to LoadStockCoroutine as an empty string. The load is handed
        // the ViewModel's scope rather than the view's.
        String slug = bundle2 != null ? bundle2.getString("slug") : null;
        q3.v_2.l(ViewModelKt.getViewModelScope(viewModel), null, new LoadStockCoroutine(viewModel, slug != null ? slug : "", null), 3);
    }

    /**
     * Adds delta to the quantity in quantityEdit, counting a null result from p3.n_2.O as 0 and
     * clamping the sum at 0. From 2 with delta -5, the sum -3 becomes 0; with delta 1 it becomes
     * 3.
     */
    public final void adjustQuantity(int delta) {
        FragmentModifierStockBinding binding = this.binding;
        h3.g_2.b(binding);
        Integer currentValue = p3.n_2.O(String.valueOf(binding.quantityEdit.getText()));
        int starting = currentValue == null ? 0 : currentValue.intValue();
        FragmentModifierStockBinding binding1 = this.binding;
        h3.g_2.b(binding1);
        int result = starting + delta;
        if (result < 0) {
            result = 0;
        }
        String newText = String.valueOf(result);
        // Writing the text fires any watcher on quantityEdit, including the one added in
        // onViewCreated.
        binding1.quantityEdit.setText(newText);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero. For example, 10 dp
     * at density 2.625 gives 26.25, which is returned as 26.
     */
    public final int dpToPx(int dp) {
        Resources resources = this.getResources();
        float density = resources.getDisplayMetrics().density;
        return (int) (((float) dp) * density);
    }

    /**
     * The first call creates or fetches the ViewModel through viewModelLazy, and later calls
     * return that same instance.
     */
    public final ModifierStockViewModel getViewModel() {
        return (ModifierStockViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Creates the Hilt context wrapper on the first call only. Later calls return early, so the
     * wrapper stays bound to the first base context.
     */
    public final void ensureInjected() {
        if (this.componentManager != null) {
            return;
        }
        Context baseContext = super.getContext();
        this.componentManager = FragmentComponentManager.createContextWrapper(baseContext, this);
        this.contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }

    /**
     * Copies the current quantity from quantityEdit into totalText, showing 0 when p3.n_2.O yields
     * null for the text. It reads binding twice, so both reads need a live view.
     */
    public final void updateQuantityLabel() {
        FragmentModifierStockBinding binding = this.binding;
        h3.g_2.b(binding);
        FragmentModifierStockBinding binding2 = this.binding;
        h3.g_2.b(binding2);
        Integer currentValue = p3.n_2.O(String.valueOf(binding2.quantityEdit.getText()));
        int starting = currentValue == null ? 0 : currentValue.intValue();
        String newText = String.valueOf(starting);
        binding.totalText.setText(newText);
    }

    /**
     * Double-checked locking. The outer check skips the lock once the manager exists, and the
     * inner check stops a thread that waited on the lock from building a second one.
     */
    @Override
    public final Object generatedComponent() {
        if (this.generatedComponent == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.generatedComponent == null) {
                    this.generatedComponent = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponent.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory in Hilt's, and viewModelLazy falls back to this
        // factory through ViewModelStoreSupplier case 0.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null while the base context is null, unless contextInjected is set. Otherwise it
        // returns the Hilt wrapper, never the raw base context.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        this.ensureInjected();
        return this.componentManager;
    }

    @Override
    public final void onAttach(Activity activity) {
        // super.onAttach(activity) marks the call as made; the Fragment attach check requires it.
        super.onAttach(activity);
        ContextWrapper currentManager = this.componentManager;
        // A wrapper created earlier must belong to the same activity. Attaching to a different one
        // fails this check and throws.
        boolean valid = currentManager == null || FragmentComponentManager.findActivity(currentManager) == activity;
        Preconditions.checkState(valid, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureInjected();
        // Shared with the Context overload, so the component is resolved once whichever overload
        // the framework calls.
        if (!this.injected) {
            this.injected = true;
            // Resolves the Hilt component; nothing is injected into this fragment.
            ((ModifierStockFragmentInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // Same steps as the Activity overload, but without checking that an existing wrapper
        // belongs to the attached activity.
        super.onAttach(context);
        this.ensureInjected();
        if (!this.injected) {
            this.injected = true;
            ((ModifierStockFragmentInjector) generatedComponent()).getClass();
        }
    }
}
