package app.stock.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Point d'entrée Hilt du composant de fragment de ModifierStockFragment. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ModifierStockFragmentInjector {
}
