package algorithms;

import java.util.HashMap;
import java.util.Map;

/** Public-key algorithm names, upper case, to their OIDs. */
public final class AlgorithmNames {
    public static final Map<String, String> oidsByAlgorithm = new HashMap<>();

    static {
        oidsByAlgorithm.put("RSA", "1.2.840.113549.1.1.1");
        oidsByAlgorithm.put("DSA", "1.2.840.10040.4.1");
        oidsByAlgorithm.put("EC", "1.2.840.10045.2.1");
    }
}
