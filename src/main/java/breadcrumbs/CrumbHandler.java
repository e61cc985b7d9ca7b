package breadcrumbs;

/** Takes one breadcrumb. */
public interface CrumbHandler {
    void handle(String breadcrumb);
}
