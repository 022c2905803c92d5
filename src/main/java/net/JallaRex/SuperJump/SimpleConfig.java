/*
 * Loads plugins/SuperJump/settings.yml into a static YAML config when the class loads, and creates
 * the file with defaults if it is missing. setConfig saves after every change, and get reads from
 * memory.
 */
package net.JallaRex.SuperJump;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SimpleConfig {
  
  protected static File configFile = new File("plugins/SuperJump/", "settings.yml");
  protected static FileConfiguration configCfg = YamlConfiguration.loadConfiguration(configFile);
  
  public static void tryToCreateConfig() throws InterruptedException {
    if(!configFile.exists()){
      // The default chat format: LobbyCountdown translates its & codes into colors and puts the
      // sender's name in place of %PLAYER%.
      configCfg.addDefault("superjump.chatformatting", "&a%PLAYER% &8&l> &7");
   
      enableDefaultCopy();
      saveConfig();
    }
  }
  
  public static void saveConfig(){
    try {
      configCfg.save(configFile);
    } catch (IOException e) {}  
  }
  
  public static void setConfig(String path, Object value){
    configCfg.set(path, value);
    saveConfig();
  }
  
  public static Object get(String path){
    return configCfg.get(path); 
  }
  
  public static void enableDefaultCopy(){
    configCfg.options().copyDefaults(true);
  }

}
