/*
 * Checks that changing the top pom's version through VersionUpdaterPanel also rewrites the parent
 * version in a module that referred to the old version, and leaves alone a module whose parent
 * reference names another version. Three poms are written under a fresh root, the update runs on
 * the top pom, and the results are read back from the files.
 */
package uk.cytevo.nbreleaseplugin;

import org.junit.Test;
import org.openide.filesystems.FileObject;

import static org.junit.Assert.assertEquals;

public class VersionUpdaterPanelTest {

    @Test
    public void newVersionIsSetInTheModulesThatReferBack() throws Exception {
        FileObject root = PomFiles.root();
        PomFiles.write(root, "top/pom.xml", PomFiles.project("""
                <groupId>g</groupId><artifactId>top</artifactId><version>1.0-SNAPSHOT</version>
                <modules><module>a</module><module>b</module></modules>"""));
        PomFiles.write(root, "top/a/pom.xml", PomFiles.project("""
                <parent><groupId>g</groupId><artifactId>top</artifactId><version>1.0-SNAPSHOT</version></parent>
                <artifactId>a</artifactId>"""));
        // Module b names parent version 0.9, not 1.0-SNAPSHOT, so its text is kept to check that
        // the file stays byte for byte the same.
        String b = PomFiles.project("""
                <parent><groupId>g</groupId><artifactId>top</artifactId><version>0.9</version></parent>
                <artifactId>b</artifactId>""");
        PomFiles.write(root, "top/b/pom.xml", b);
        Pom top = new Pom(new PomRegistry(), root.getFileObject("top/pom.xml"));

        VersionUpdaterPanel.create(top).updateElement(top.getElementValue("version"), "1.0");

        // A new Pom with a fresh registry reads the file again, so the checks see what was
        // written, not the state held in memory.
        Pom reread = new Pom(new PomRegistry(), root.getFileObject("top/pom.xml"));
        assertEquals("1.0", reread.getElementValue("version").getText());
        assertEquals("1.0", reread.getChildren().get(0).getElementValue("version").getText());
        assertEquals(b, root.getFileObject("top/b/pom.xml").asText());
    }
}
