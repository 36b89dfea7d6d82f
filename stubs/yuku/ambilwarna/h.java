package yuku.ambilwarna;

/**
 * Stand-in for the colour picker library's listener, which no registry here serves: a(int) gets
 * the colour picked when the user presses OK.
 */
public interface h {
    void a(int color);
}
