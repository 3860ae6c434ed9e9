/*
 * Builds a tree of three poms: a top pom, a module whose parent element names it, and a module
 * whose parent lies outside the tree. The tests check how Pom loads modules, resolves inheritance
 * and ${...} substitution, applies defaults and writes edits back. setUp runs before each test, so
 * every test starts from newly written files and a new registry.
 */
package uk.cytevo.nbreleaseplugin;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.openide.filesystems.FileObject;

import uk.cytevo.nbreleaseplugin.ElementValue.Type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PomTest {

    private FileObject root;
    private Pom top;
    private Pom module;
    private Pom other;

    /**
     * A top pom with two modules: "module" names it as parent, "other" names a parent outside the
     * tree.
     */
    @Before
    public void setUp() throws Exception {
        root = PomFiles.root();
        PomFiles.write(root, "top/pom.xml", PomFiles.project("""
                <groupId>g</groupId><artifactId>top</artifactId><version>1.0-SNAPSHOT</version>
                <name>Top</name><description>Described</description>
                <scm><connection>scm:git:${repo}</connection></scm>
                <properties><repo>top.git</repo><lib.version>2.0</lib.version></properties>
                <modules><module>module</module><module>other</module></modules>"""));
        PomFiles.write(root, "top/module/pom.xml", PomFiles.project("""
                <parent><groupId>g</groupId><artifactId>top</artifactId><version>1.0-SNAPSHOT</version></parent>
                <artifactId>module</artifactId>
                <properties><repo>module.git</repo></properties>
                <dependencies>
                    <dependency><artifactId>lib</artifactId><version>${lib.version}</version><scope>test</scope></dependency>
                    <dependency><artifactId>self</artifactId><version>${project.version}</version></dependency>
                    <dependency><artifactId>odd</artifactId><version>${unknown}</version></dependency>
                </dependencies>"""));
        PomFiles.write(root, "top/other/pom.xml", PomFiles.project("""
                <parent><groupId>org.elsewhere</groupId><artifactId>base</artifactId><version>3</version></parent>
                <artifactId>other</artifactId>"""));
        top = new Pom(new PomRegistry(), root.getFileObject("top/pom.xml"));
        // Modules load in the order of top's modules element, so index 0 is module and index 1 is
        // other.
        module = top.getChildren().get(0);
        other = top.getChildren().get(1);
    }

    @Test
    public void modulesAreLoadedInOrderAndReferBackByCoordinate() {
        assertEquals(2, top.getChildren().size());
        assertEquals("module", module.getElementValue("artifactId").getText());
        assertEquals("other", other.getElementValue("artifactId").getText());
        // module's parent element, g:top:1.0-SNAPSHOT, matches top's own values, while other names
        // a coordinate that top lacks, and top has no parent element at all.
        assertTrue(module.isParent(top));
        assertFalse(other.isParent(top));
        assertFalse(top.isParent(module));
    }

    @Test
    public void inheritanceFollowsMavensRules() {
        // groupId and version come from module's parent element, so they are INHERITED even though
        // module declares neither.
        assertValue(Type.INHERITED, "g", module.getElementValue("groupId"));
        assertValue(Type.INHERITED, "1.0-SNAPSHOT", module.getElementValue("version"));
        assertValue(Type.INHERITED, "Described", module.getElementValue("description"));
        // name is never inherited, so module gets MISSING despite top's value. url is inheritable
        // but absent everywhere, so it gives INHERITED_MISSING in module, which has a parent
        // element, and plain MISSING in top.
        assertValue(Type.MISSING, null, module.getElementValue("name"));
        assertValue(Type.INHERITED_MISSING, null, module.getElementValue("url"));
        assertValue(Type.MISSING, null, top.getElementValue("url"));
        // A parent outside the tree hands on nothing.
        assertValue(Type.INHERITED_MISSING, null, other.getElementValue("description"));
        assertFalse(other.hasElementWithInheritance("scm"));

        assertFalse(module.hasElement("scm"));
        assertTrue(module.hasElementWithInheritance("scm"));
        ElementValue scm = module.getElementValue("scm");
        assertEquals(Type.INHERITED, scm.getType());
        // connection lies in top's scm, which module does not own, so it is INHERITED. A missing
        // url under that scm is INHERITED_MISSING for module but MISSING for top, which owns it.
        assertEquals(Type.INHERITED, module.findElementValue(scm, "connection").getType());
        assertValue(Type.INHERITED_MISSING, null, module.findElementValue(scm, "url"));
        assertValue(Type.MISSING, null, top.findElementValue(top.getElementValue("scm"), "url"));
        // The search stops at the nearest pom with any match: module's own properties give OK, and
        // scm/connection exists only in top.
        assertEquals(Type.INHERITED, module.getElementValuesWithInheritance("scm/connection").get(0).getType());
        assertEquals(Type.OK, module.getElementValuesWithInheritance("properties/*").get(0).getType());
        assertTrue(module.getElementValuesWithInheritance("licenses/license").isEmpty());
    }

    @Test
    public void substitutionUsesOwnThenAncestorPropertiesAndTheCoordinate() {
        List<ElementValue> dependencies = module.getElementValues("dependencies/dependency");
        // lib.version is not in module's properties, so the chain reaches top and gives 2.0.
        // project.version resolves to the inherited 1.0-SNAPSHOT. ${unknown} stays as written, and
        // because the text is unchanged the type stays OK.
        assertValue(Type.SUBSTITUTED, "2.0", module.findElementValueWithSubstitution(dependencies.get(0), "version"));
        assertValue(Type.SUBSTITUTED, "1.0-SNAPSHOT", module.findElementValueWithSubstitution(dependencies.get(1), "version"));
        assertValue(Type.OK, "${unknown}", module.findElementValueWithSubstitution(dependencies.get(2), "version"));
        // The module's own property wins over the ancestor's, even in an inherited element.
        assertValue(Type.SUBSTITUTED, "scm:git:module.git", module.findElementValueWithSubstitution(module.getElementValue("scm"), "connection"));
        assertValue(Type.SUBSTITUTED, "scm:git:top.git", top.findElementValueWithSubstitution(top.getElementValue("scm"), "connection"));
    }

    @Test
    public void defaultsStandInOnlyForMissingValues() {
        ElementValue dependency = module.getElementValues("dependencies/dependency").get(0);
        // type is absent, so the default jar appears as DEFAULTVALUE. scope is present, so test
        // wins over compile. classifier has no default, so it stays MISSING.
        assertValue(Type.DEFAULTVALUE, "jar", module.findElementValueWithSubstitution(dependency, "type", "jar"));
        assertValue(Type.OK, "test", module.findElementValueWithSubstitution(dependency, "scope", "compile"));
        assertValue(Type.MISSING, null, module.findElementValueWithSubstitution(dependency, "classifier", null));
        // packaging is never inherited and is absent, so the default applies; version is present,
        // so the default 0 is ignored.
        assertValue(Type.DEFAULTVALUE, "jar", top.getElementValue("packaging", "jar"));
        assertValue(Type.OK, "1.0-SNAPSHOT", top.getElementValue("version", "0"));
    }

    @Test
    public void updatesAreWrittenToPomXml() throws Exception {
        // Each call saves its own pom at once: version is edited in place, url and classifier are
        // appended, and the parent version is rewritten.
        top.getElementValue("version").updateContent(top, "1.0");
        top.getElementValue("url").updateContent(top, "https://example.org");
        ElementValue dependency = module.getElementValues("dependencies/dependency").get(0);
        module.findElementValue(dependency, "classifier").updateContent(module, "tests");
        module.updateParentVersion("1.0");

        // Rereading from the files shows the saves took effect. Both versions became 1.0, so
        // isParent still holds, and the added classifier left all three dependencies in place.
        Pom reread = new Pom(new PomRegistry(), root.getFileObject("top/pom.xml"));
        assertValue(Type.OK, "1.0", reread.getElementValue("version"));
        assertValue(Type.OK, "https://example.org", reread.getElementValue("url"));
        Pom rereadmodule = reread.getChildren().get(0);
        assertTrue(rereadmodule.isParent(reread));
        assertValue(Type.OK, "tests", rereadmodule.findElementValue(rereadmodule.getElementValues("dependencies/dependency").get(0), "classifier"));
        assertEquals(3, rereadmodule.getElementValues("dependencies/dependency").size());
        assertEquals("Described", reread.getElementValue("description").getText());
    }

    private static void assertValue(Type type, String text, ElementValue value) {
        assertEquals(type, value.getType());
        assertEquals(text, value.getText());
        // A null text must come with no element, as every missing value has.
        if (text == null) {
            assertNull(value.getElement());
        }
    }
}
