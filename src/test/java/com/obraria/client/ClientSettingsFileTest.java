package com.obraria.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** T5: the client settings file is read at the first use, its values kept within their bounds. */
class ClientSettingsFileTest {
    @Test
    void savedSettingsAreReadBackAndOutOfRangeValuesAreClamped() throws Exception {
        TestGame.start();
        Path file = TestGame.dir.resolve("config/obraria-client.properties");
        Files.writeString(file, "soundVolume=250\nhudEnabled=false\nhudScale=40\n");
        TestGame.openTerminal("Alice");
        TestGame.click("설정");
        String page = String.join("\n", TestGame.frame());
        assertTrue(page.contains("모드 사운드  100%"), page);
        assertTrue(page.contains("HUD 크기  60%"), page);
        assertTrue(page.contains("사용자 정보 HUD  §cOFF"), page);
    }
}
