/*
 * Loads plugins/SuperJump/mysql.yml into a static YAML config when the class loads. If the file
 * doesn't exist, tryToCreateConfig registers default database connection values and writes them
 * out. setConfig saves after every change, and get reads from memory.
 */
package net.JallaRex.SuperJump;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MySQLConfig {
  
  protected static File configFile = new File("plugins/SuperJump/", "mysql.yml");
  protected static FileConfiguration configCfg = YamlConfiguration.loadConfiguration(configFile);
  
  public static void tryToCreateConfig() throws InterruptedException {
    if(!configFile.exists()){
      configCfg.addDefault("mysql.host", "localhost");
      
      configCfg.addDefault("mysql.database", "db");
      
      configCfg.addDefault("mysql.port", "3306");
      
      configCfg.addDefault("mysql.username", "name");
      
      configCfg.addDefault("mysql.password", "pswrd");
      
      // Copying defaults must be turned on before the save, or the new file would not get the
      // default values.
      enableDefaultCopy();
      saveConfig();
    }
  }
  
  public static void saveConfig(){
    // A failed write is ignored, so the value stays in memory even if the file was not updated.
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
