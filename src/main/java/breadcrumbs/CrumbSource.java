package breadcrumbs;

/** A source of breadcrumbs, handed the handler that takes them. */
public interface CrumbSource {
    void register(CrumbHandler handler);
}
