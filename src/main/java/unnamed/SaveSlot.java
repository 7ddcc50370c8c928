package unnamed;

public final class SaveSlot {
   public PacketHeader2 header;
   public int commandId;
   public short page;
   public boolean walletRecords;
   public boolean incomeRecords;
   public byte pageSize;

   /**
    * A new record-list request (command id 16) starts with its own header.
    */
   public SaveSlot() {
      this.header = new PacketHeader2();
      this.commandId = 16;
   }
}
