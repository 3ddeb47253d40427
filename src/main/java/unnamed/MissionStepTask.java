package unnamed;

import java.io.IOException;

public class MissionStepTask extends AtomParser<AtomData> {

    @Override
    public String getType() {
        return null;
    }

    public MissionStepTask(Metadata metadata, ParseContext context) {
        super(metadata, context);
    }

    @Override
    public void readHeader(SequentialReader reader, AtomHeader header)
            throws IOException {
    }

    @Override
    public void read(SequentialReader reader, AtomHeader header)
            throws IOException {
        new AtomPayloadReader(reader, header).read(this.atom);
    }

    @Override
    public void readFull(SequentialReader reader, AtomHeader header, ParseContext context)
            throws IOException { }


    @Override
    public AtomData createData() {
        return new AtomData();
    }
}
