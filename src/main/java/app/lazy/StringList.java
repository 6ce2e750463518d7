package app.lazy;

import java.util.List;

/** A list of {@code String}s. */
public interface StringList extends List<String> {

}
