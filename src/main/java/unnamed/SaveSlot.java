package unnamed;

public final class SaveSlot {
   public PacketHeader2 profile;
   public int commandId;
   public short score;
   public boolean hasSound;
   public boolean hasVibration;
   public byte slot;

   /**
    * A new slot starts with its own profile and capacity 16.
    */
   public SaveSlot() {
      this.profile = new PacketHeader2();
      this.commandId = 16;
   }
}
