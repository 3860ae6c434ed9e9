package uk.cytevo.nbreleaseplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The poms of one module tree, so that a module finds its parent pom by the coordinate in its
 * parent element.
 */
public class PomRegistry {

    private final List<Pom> poms = new ArrayList<>();

    /**
     * Poms are kept in load order: the top pom first, then each module before its own modules.
     */
    void add(Pom pom) {
        poms.add(pom);
    }

    /**
     * The first pom with this groupId and artifactId, or null when the tree holds none.
     */
    Pom find(String groupId, String artifactId) {
        // Each comparison resolves the coordinate with inheritance, so a module without its own
        // groupId matches by its parent element's groupId. With duplicates, the first registered
        // pom wins.
        for (Pom pom : poms) {
            if (Objects.equals(pom.getElementValue("groupId").getText(), groupId) && Objects.equals(pom.getElementValue("artifactId").getText(), artifactId)) {
                return pom;
            }
        }
        return null;
    }
}
