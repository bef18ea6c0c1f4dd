/*
 * Holds only the store name in a, which is set once in the constructor.
 */
package g0;

/** Un magasin DataStore de préférences, désigné par son nom (fichier datastore/<a>.preferences_pb). */
public final class b_2 {
    public final String a;

    public b_2(String name) {
        this.a = name;
    }
}
