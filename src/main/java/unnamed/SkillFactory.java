/*
 * Builds a new screen object from a short id. Ids 6 and 7 both give OptionsPage, and ids 5 and 12
 * both give AboutScreen. Battle scenes come only from createBattle, which also passes the two
 * character choices.
 */
package unnamed;

public final class SkillFactory
{
    public static Screen create(short id)
    {
        switch(id)
        {
            case 0x00:
                return new SplashState();
            case 0x01:
                return new SoundSettingScreen();
            case 0x02:
                return new OptionsScene();
            case 0x03:
                return new InGameMenu();
            case 0x05:
                return new AboutScreen();
            case 0x06:
            case 0x07:
                return new OptionsPage();
            case 0x2b:
                return new ItemScene();
            case 0x0a:
                return new HighScoreScene();
            case 0x0b:
                return new BattleSelectScene();
            case 0x0c:
                return new AboutScreen();
        }
        // Unlisted ids, such as 4, 8 and 9, return null.
        return null;
    }

    /**
     * Only ids 8 and 9 yield a battle scene here, which gets the id and both choices; other ids give
     * null.
     */
    public static Screen createBattle(short id, int userChoice, int comChoice)
    {
        switch(id)
        {
            case 0x08:
            case 0x09:
                return new BattleScene(id,userChoice,comChoice);
        }
        return null;
    }
}
