/*
 * Converts camera metadata between the MetaData object tree and JSON text with Gson, using
 * hand-written adapters for MetaData, MetaAttribute, Character and its preview, picture and video
 * parts. Each public entry point builds a fresh GsonBuilder and registers adapters for its root
 * type and every type nested under it. Each adapter hands nested objects back to the Gson context,
 * which then picks the adapter registered for that class. MetaRange, MetaSize and CropArea get no
 * adapter here, so Gson maps them by reflection. All JSON keys come from RpcContract, and each
 * serializer writes the shape its matching deserializer reads.
 */
package com.xiaomi.vtcamera.rpc.rmicontract;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.Character;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.CropArea;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaRange;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaSize;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.PictureCharacter;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.PreviewCharacter;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.VideoCharacter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MetaParser {

    /**
     * Reads the top-level object: a required integer under version and a required attr array whose
     * elements must each be JSON objects. A missing key makes get return null, and the getAs call
     * after it then throws NullPointerException.
     */
    public static class MetaDataDeserializer implements JsonDeserializer<MetaData> {

        /**
         * Private so instances come only from MetaParser's own entry points; the same holds for
         * every adapter below.
         */
        private MetaDataDeserializer() {
        }

        @Override
        public MetaData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            final JsonObject jsonObject = json.getAsJsonObject();
            final MetaData metaData = new MetaData();

            // Required, and stored as given with no check against any supported version.
            metaData.version = jsonObject.get(RpcContract.META_VERSION).getAsInt();

            final ArrayList<MetaAttribute> attributes = new ArrayList<>();
            final JsonArray attrArray = jsonObject.get(RpcContract.META_ATTRIBUTE).getAsJsonArray();
            for (int i = 0; i < attrArray.size(); i++) {
                final JsonObject element = attrArray.get(i).getAsJsonObject();
                // Goes back through the context so the registered AttributeDeserializer decodes
                // each element; list order follows the JSON array.
                attributes.add(context.deserialize(element, MetaAttribute.class));
            }
            metaData.attributes = attributes;

            return metaData;
        }
    }

    /**
     * Decodes one camera entry. Character, cameraId, facing and orientation are read
     * unconditionally, while cameraType, mappedIds and cropArea may be absent and get the
     * fallbacks below.
     */
    public static class AttributeDeserializer implements JsonDeserializer<MetaAttribute> {

        private AttributeDeserializer() {
        }

        @Override
        public MetaAttribute deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            final MetaAttribute metaAttribute = new MetaAttribute();

            final JsonObject jsonObject = json.getAsJsonObject();

            // character
            metaAttribute.mCharacter = context.deserialize(jsonObject.get(RpcContract.META_CHARACTER), Character.class);

            // cameraId
            metaAttribute.cameraId = jsonObject.get(RpcContract.META_CAMERA_ID).getAsInt();

            // facing: back, front
            metaAttribute.facing = jsonObject.get(RpcContract.META_FACING).getAsString();

            // Required like cameraId: an absent key throws here rather than defaulting, unlike the
            // three fields that follow.
            metaAttribute.orientation = jsonObject.get(RpcContract.META_ORIENTATION).getAsInt();

            // Camera type
            final JsonElement cameraTypeElement = jsonObject.get(RpcContract.META_CAMERA_TYPE);
            // Payloads without cameraType are treated as Android cameras, so the field is never
            // null after decoding. A present value is kept as given, whether or not it matches a
            // constant in RpcContract.
            if (cameraTypeElement == null) {
                metaAttribute.mCameraType = RpcContract.META_CAMERA_TYPE_ANDROID;
            } else {
                metaAttribute.mCameraType = cameraTypeElement.getAsString();
            }

            final JsonElement mappedIdsElement = jsonObject.get(RpcContract.META_MAPPED_IDS);
            // Absent mappedIds stays null rather than becoming an empty array. AttributeSerializer
            // skips the key for null, so absence survives a round trip, while an explicit [] comes
            // back as a zero-length array.
            if (mappedIdsElement == null) {
                metaAttribute.mMappedIds = null;
            } else {
                final JsonArray mappedIdsArray = mappedIdsElement.getAsJsonArray();
                final int size = mappedIdsArray.size();
                // Copies each element as an int, in order. For example, [0, 2] gives an int[2]
                // holding 0 and 2, and a non-numeric element throws.
                metaAttribute.mMappedIds = new int[size];
                for (int i = 0; i < size; i++) {
                    metaAttribute.mMappedIds[i] = mappedIdsArray.get(i).getAsInt();
                }
            }

            final JsonElement cropAreaElement = jsonObject.get(RpcContract.META_CROP_AREA);
            // Without cropArea the attribute gets the shared CropArea.ZERO_CROP_AREA instance.
            // AttributeSerializer always writes cropArea, so re-serializing such an attribute
            // emits that value explicitly.
            if (cropAreaElement == null) {
                metaAttribute.mCropArea = CropArea.ZERO_CROP_AREA;
            } else {
                metaAttribute.mCropArea = context.deserialize(cropAreaElement, CropArea.class);
            }

            return metaAttribute;
        }
    }

    /**
     * Builds a Character from three sub-objects under preview, picture and video. The context
     * decodes each one with the deserializer registered for its class.
     */
    public static class CharacterDeserializer implements JsonDeserializer<Character> {

        private CharacterDeserializer() {
        }

        @Override
        public Character deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            final JsonObject jsonObject = json.getAsJsonObject();

            final Character character = new Character();

            final JsonElement previewObject = jsonObject.get(RpcContract.META_PREVIEW);
            character.previewCharacter = context.deserialize(previewObject, PreviewCharacter.class);

            final JsonElement pictureObject = jsonObject.get(RpcContract.META_PICTURE);
            character.pictureCharacter = context.deserialize(pictureObject, PictureCharacter.class);

            final JsonElement videoObject = jsonObject.get(RpcContract.META_VIDEO);
            character.videoCharacter = context.deserialize(videoObject, VideoCharacter.class);

            return character;
        }
    }

    /**
     * Thin adapter so Gson can dispatch PreviewCharacter to deserializePreviewCharacter.
     */
    public static class PreviewCharacterDeserializer implements JsonDeserializer<PreviewCharacter> {

        private PreviewCharacterDeserializer() {
        }

        @Override
        public PreviewCharacter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializePreviewCharacter(context, json);
        }
    }

    /**
     * Same pattern as the preview adapter, delegating to deserializePictureCharacter.
     */
    public static class PictureCharacterDeserializer implements JsonDeserializer<PictureCharacter> {

        private PictureCharacterDeserializer() {
        }

        @Override
        public PictureCharacter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializePictureCharacter(context, json);
        }
    }

    /**
     * Same pattern again, delegating to deserializeVideoCharacter.
     */
    public static class VideoCharacterDeserializer implements JsonDeserializer<VideoCharacter> {

        private VideoCharacterDeserializer() {
        }

        @Override
        public VideoCharacter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializeVideoCharacter(context, json);
        }
    }

    /**
     * Writes a PreviewCharacter as an object with an fps array of MetaRange entries and a sizes
     * array of MetaSize entries, both serialized reflectively through the context. This is the
     * shape deserializePreviewCharacter reads back.
     */
    private static JsonElement serializePreviewCharacter(JsonSerializationContext context, PreviewCharacter src) {
        final JsonObject json = new JsonObject();

        // The size argument is only an initial capacity: the array starts empty and the loop fills
        // it.
        final JsonArray fpsArray = new JsonArray(src.fpsList.size());
        for (MetaRange range : src.fpsList) {
            fpsArray.add(context.serialize(range));
        }
        json.add(RpcContract.META_FPS, fpsArray);

        final JsonArray sizesArray = new JsonArray(src.mSizes.size());
        for (MetaSize metaSize : src.mSizes) {
            sizesArray.add(context.serialize(metaSize));
        }
        json.add(RpcContract.META_SIZES, sizesArray);

        return json;
    }

    /**
     * Writes a profile array where each element holds a format value and its own sizes array. List
     * order is kept, so deserializePictureCharacter rebuilds the same profiles.
     */
    private static JsonElement serializePictureCharacter(JsonSerializationContext context, PictureCharacter src) {
        final JsonObject json = new JsonObject();

        final JsonArray profileArray = new JsonArray(src.profiles.size());
        for (PictureCharacter.Profile profile : src.profiles) {
            final JsonObject profileObject = new JsonObject();
            profileObject.addProperty(RpcContract.META_FORMAT, profile.format);

            final JsonArray sizesArray = new JsonArray(profile.mSizes.size());
            for (MetaSize size : profile.mSizes) {
                sizesArray.add(context.serialize(size));
            }
            profileObject.add(RpcContract.META_SIZES, sizesArray);

            profileArray.add(profileObject);
        }
        json.add(RpcContract.META_PROFILE, profileArray);

        return json;
    }

    /**
     * Writes each video profile as quality and file_format plus nested video and audio objects.
     * The codec and bit_rate keys appear in both nested objects and are told apart only by their
     * parent. The video key here sits one level below the one CharacterSerializer uses for the
     * whole VideoCharacter.
     */
    private static JsonElement serializeVideoCharacter(JsonSerializationContext context, VideoCharacter src) {
        final JsonObject json = new JsonObject();

        final JsonArray profileArray = new JsonArray(src.mProfiles.size());
        for (VideoCharacter.Profile profile : src.mProfiles) {
            final JsonObject profileObject = new JsonObject();

            profileObject.addProperty(RpcContract.META_QUALITY, profile.quality);
            profileObject.addProperty(RpcContract.META_FILE_FORMAT, profile.fileFormat);

            final JsonObject videoObject = new JsonObject();
            videoObject.addProperty(RpcContract.META_CODEC, profile.videoProfile.codec);
            videoObject.addProperty(RpcContract.META_WIDTH, profile.videoProfile.width);
            videoObject.addProperty(RpcContract.META_HEIGHT, profile.videoProfile.height);
            videoObject.addProperty(RpcContract.META_FRAME_RATE, profile.videoProfile.frameRate);
            videoObject.addProperty(RpcContract.META_BIT_RATE, profile.videoProfile.bitRate);

            profileObject.add(RpcContract.META_VIDEO, videoObject);

            final JsonObject audioObject = new JsonObject();
            audioObject.addProperty(RpcContract.META_CODEC, profile.audioProfile.codec);
            audioObject.addProperty(RpcContract.META_BIT_RATE, profile.audioProfile.bitRate);
            audioObject.addProperty(RpcContract.META_SAMPLE_RATE, profile.audioProfile.sampleRate);
            audioObject.addProperty(RpcContract.META_CHANNELS, profile.audioProfile.channels);

            profileObject.add(RpcContract.META_AUDIO, audioObject);

            profileArray.add(profileObject);
        }
        json.add(RpcContract.META_PROFILE, profileArray);

        return json;
    }

    /**
     * Requires fps and sizes arrays; a missing key throws NullPointerException. The capacities 2
     * and 4 are only starting sizes, so any number of entries is accepted, including none.
     */
    private static com.xiaomi.vtcamera.rpc.rmicontract.meta.PreviewCharacter deserializePreviewCharacter(JsonDeserializationContext context, JsonElement json) {
        final JsonObject jsonObject = json.getAsJsonObject();

        final PreviewCharacter previewCharacter = new PreviewCharacter();

        final List<MetaRange> fpsRanges = new ArrayList<>(2);
        final JsonArray fpsArray = jsonObject.get(RpcContract.META_FPS).getAsJsonArray();
        for (int i = 0; i < fpsArray.size(); i++) {
            fpsRanges.add(context.deserialize(fpsArray.get(i), MetaRange.class));
        }
        previewCharacter.fpsList = fpsRanges;

        final ArrayList<MetaSize> sizes = new ArrayList<>(4);
        final JsonArray sizesArray = jsonObject.get(RpcContract.META_SIZES).getAsJsonArray();
        for (int i = 0; i < sizesArray.size(); i++) {
            sizes.add(context.deserialize(sizesArray.get(i), MetaSize.class));
        }

        previewCharacter.mSizes = sizes;

        return previewCharacter;
    }

    /**
     * Every profile must carry an integer format and a sizes array; profiles and their sizes are
     * kept in JSON order.
     */
    private static com.xiaomi.vtcamera.rpc.rmicontract.meta.PictureCharacter deserializePictureCharacter(JsonDeserializationContext context, JsonElement json) {
        final com.xiaomi.vtcamera.rpc.rmicontract.meta.PictureCharacter pictureCharacter = new com.xiaomi.vtcamera.rpc.rmicontract.meta.PictureCharacter();

        final JsonObject jsonObject = json.getAsJsonObject();
        final List<PictureCharacter.Profile> profiles = new ArrayList<>(1);

        final JsonArray profileArray = jsonObject.get(RpcContract.META_PROFILE).getAsJsonArray();

        for (int i = 0; i < profileArray.size(); i++) {
            final PictureCharacter.Profile profile = new PictureCharacter.Profile();
            final JsonObject profileObject = profileArray.get(i).getAsJsonObject();

            profile.format = profileObject.get(RpcContract.META_FORMAT).getAsInt();

            final JsonArray sizesArray = profileObject.get(RpcContract.META_SIZES).getAsJsonArray();
            final ArrayList<MetaSize> metaSizes = new ArrayList<>();
            for (int j = 0; j < sizesArray.size(); j++) {
                metaSizes.add(context.deserialize(sizesArray.get(j), MetaSize.class));
            }

            profile.mSizes = metaSizes;
            profiles.add(profile);
        }

        pictureCharacter.profiles = profiles;

        return pictureCharacter;
    }

    /**
     * Every profile field is required. Quality, file_format and both codecs are read as strings,
     * and the remaining values in the video and audio objects as ints. Lookups are by key, so the
     * audio fields can be read in a different order from the one the serializer writes them in.
     */
    private static com.xiaomi.vtcamera.rpc.rmicontract.meta.VideoCharacter deserializeVideoCharacter(JsonDeserializationContext context, JsonElement json) {
        final com.xiaomi.vtcamera.rpc.rmicontract.meta.VideoCharacter videoCharacter = new com.xiaomi.vtcamera.rpc.rmicontract.meta.VideoCharacter();
        final JsonObject jsonObject = json.getAsJsonObject();
        final ArrayList<VideoCharacter.Profile> profiles = new ArrayList<>(1);
        final JsonArray profileArray = jsonObject.get(RpcContract.META_PROFILE).getAsJsonArray();
        for (int i = 0; i < profileArray.size(); i++) {
            final VideoCharacter.Profile profile = new VideoCharacter.Profile();

            final JsonObject profileObject = profileArray.get(i).getAsJsonObject();
            profile.quality = profileObject.get(RpcContract.META_QUALITY).getAsString();
            profile.fileFormat = profileObject.get(RpcContract.META_FILE_FORMAT).getAsString();

            final JsonObject videoObject = profileObject.get(RpcContract.META_VIDEO).getAsJsonObject();
            final VideoCharacter.VideoProfile videoProfile = new VideoCharacter.VideoProfile();
            videoProfile.codec = videoObject.get(RpcContract.META_CODEC).getAsString();
            videoProfile.width = videoObject.get(RpcContract.META_WIDTH).getAsInt();
            videoProfile.height = videoObject.get(RpcContract.META_HEIGHT).getAsInt();
            videoProfile.frameRate = videoObject.get(RpcContract.META_FRAME_RATE).getAsInt();
            videoProfile.bitRate = videoObject.get(RpcContract.META_BIT_RATE).getAsInt();
            profile.videoProfile = videoProfile;

            final JsonObject audioObject = profileObject.get(RpcContract.META_AUDIO).getAsJsonObject();
            final VideoCharacter.AudioProfile audioProfile = new VideoCharacter.AudioProfile();
            audioProfile.codec = audioObject.get(RpcContract.META_CODEC).getAsString();
            audioProfile.sampleRate = audioObject.get(RpcContract.META_SAMPLE_RATE).getAsInt();
            audioProfile.bitRate = audioObject.get(RpcContract.META_BIT_RATE).getAsInt();
            audioProfile.channels = audioObject.get(RpcContract.META_CHANNELS).getAsInt();
            profile.audioProfile = audioProfile;

            profiles.add(profile);
        }

        videoCharacter.mProfiles = profiles;

        return videoCharacter;
    }

    /**
     * Thin adapters that route PreviewCharacter, PictureCharacter and VideoCharacter to the static
     * serialize helpers above.
     */
    public static class PreviewCharacterSerializer implements JsonSerializer<PreviewCharacter> {

        private PreviewCharacterSerializer() {
        }

        @Override
        public JsonElement serialize(PreviewCharacter src, Type typeOfSrc, JsonSerializationContext context) {
            return serializePreviewCharacter(context, src);
        }
    }

    public static class PictureCharacterSerializer implements JsonSerializer<PictureCharacter> {

        private PictureCharacterSerializer() {
        }

        @Override
        public JsonElement serialize(PictureCharacter src, Type typeOfSrc, JsonSerializationContext context) {
            return serializePictureCharacter(context, src);
        }
    }

    public static class VideoCharacterSerializer implements JsonSerializer<VideoCharacter> {

        private VideoCharacterSerializer() {
        }

        @Override
        public JsonElement serialize(VideoCharacter src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeVideoCharacter(context, src);
        }
    }

    /**
     * Writes the three parts under preview, picture and video. The explicit class argument makes
     * the context use the serializer registered for that class.
     */
    public static class CharacterSerializer implements JsonSerializer<Character> {

        private CharacterSerializer() {
        }

        @Override
        public JsonElement serialize(Character src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonObject jsonObject = new JsonObject();

            jsonObject.add(RpcContract.META_PREVIEW, context.serialize(src.previewCharacter, PreviewCharacter.class));
            jsonObject.add(RpcContract.META_PICTURE, context.serialize(src.pictureCharacter, PictureCharacter.class));
            jsonObject.add(RpcContract.META_VIDEO, context.serialize(src.videoCharacter, VideoCharacter.class));

            return jsonObject;
        }
    }

    /**
     * Writes the fields AttributeDeserializer reads. MappedIds is written only when present, while
     * cameraType and cropArea are always written.
     */
    public static class AttributeSerializer implements JsonSerializer<MetaAttribute> {

        private AttributeSerializer() {
        }

        @Override
        public JsonElement serialize(MetaAttribute src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty(RpcContract.META_CAMERA_ID, src.cameraId);
            jsonObject.addProperty(RpcContract.META_FACING, src.facing);
            jsonObject.addProperty(RpcContract.META_ORIENTATION, src.orientation);
            // Goes through the registered CharacterSerializer, so any Gson serializing attributes
            // must also register it and its three part serializers.
            jsonObject.add(RpcContract.META_CHARACTER, context.serialize(src.mCharacter, Character.class));

            jsonObject.addProperty(RpcContract.META_CAMERA_TYPE, src.mCameraType);
            if (src.mMappedIds != null) {
                final JsonArray mappedIdsArray = new JsonArray(src.mMappedIds.length);
                // Here id is the array index, not a camera id; entries are copied in order.
                for (int id = 0; id < src.mMappedIds.length; id++) {
                    mappedIdsArray.add(src.mMappedIds[id]);
                }
                jsonObject.add(RpcContract.META_MAPPED_IDS, mappedIdsArray);
            }

            jsonObject.add(RpcContract.META_CROP_AREA, context.serialize(src.mCropArea, CropArea.class));

            return jsonObject;
        }
    }

    /**
     * Mirror of MetaDataDeserializer: writes version plus an attr array, with each attribute going
     * through the registered AttributeSerializer.
     */
    public static class MetaDataSerializer implements JsonSerializer<MetaData> {

        private MetaDataSerializer() {
        }

        @Override
        public JsonElement serialize(MetaData src, Type typeOfSrc, JsonSerializationContext context) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(RpcContract.META_VERSION, src.version);
            final JsonArray attrArray = new JsonArray(src.attributes.size());
            for (MetaAttribute attribute : src.attributes) {
                attrArray.add(context.serialize(attribute, MetaAttribute.class));
            }
            jsonObject.add(RpcContract.META_ATTRIBUTE, attrArray);

            return jsonObject;
        }
    }

    /**
     * Registers all six serializers because a MetaData contains attributes, characters and their
     * parts. A new Gson is built on every call.
     */
    public static String toJson(MetaData src) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterSerializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterSerializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterSerializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterSerializer());
        gsonBuilder.registerTypeAdapter(MetaAttribute.class, new AttributeSerializer());
        gsonBuilder.registerTypeAdapter(MetaData.class, new MetaDataSerializer());
        final Gson gson = gsonBuilder.create();
        return gson.toJson(src, MetaData.class);
    }

    /**
     * Same registrations minus MetaDataSerializer, which a single attribute never reaches.
     */
    public static String toAttrString(MetaAttribute src) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterSerializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterSerializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterSerializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterSerializer());
        gsonBuilder.registerTypeAdapter(MetaAttribute.class, new AttributeSerializer());
        final Gson gson = gsonBuilder.create();
        return gson.toJson(src, MetaAttribute.class);
    }

    public static  String toAttrsString(List<MetaAttribute> src) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterSerializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterSerializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterSerializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterSerializer());
        gsonBuilder.registerTypeAdapter(MetaAttribute.class, new AttributeSerializer());
        final Gson gson = gsonBuilder.create();
        // The TypeToken keeps the List element type at runtime, so Gson applies
        // AttributeSerializer to each element and writes a JSON array.
        final Type fooType = new TypeToken<List<MetaAttribute>>() {}.getType();
        return gson.toJson(src, fooType);
    }


    /**
     * Only the Character serializers are needed, since no attribute or MetaData is written.
     */
    public static String toCharacterString(Character src) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterSerializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterSerializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterSerializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterSerializer());
        final Gson gson = gsonBuilder.create();
        return gson.toJson(src, Character.class);
    }

    /**
     * Mirror of toJson: the six deserializers cover every nested level. Malformed JSON makes Gson
     * throw, and a missing required key throws from inside the adapters.
     */
    public static MetaData fromJson(String json) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(MetaAttribute.class, new AttributeDeserializer());
        gsonBuilder.registerTypeAdapter(MetaData.class, new MetaDataDeserializer());

        final Gson gson = gsonBuilder.create();
        return gson.fromJson(json, MetaData.class);
    }

    /**
     * Decodes a single attribute object; the counterpart of toAttrString.
     */
    public static MetaAttribute fromAttrJson(String json) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(MetaAttribute.class, new AttributeDeserializer());

        final Gson gson = gsonBuilder.create();
        return gson.fromJson(json, MetaAttribute.class);
    }

    /**
     * Expects a JSON array of attribute objects, as written by toAttrsString. The TypeToken gives
     * Gson the element type, so each entry goes through AttributeDeserializer.
     */
    public static List<MetaAttribute> fromAttrsJson(String json) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(MetaAttribute.class, new AttributeDeserializer());

        final Gson gson = gsonBuilder.create();
        final Type fooType = new TypeToken<List<MetaAttribute>>() {}.getType();
        List<MetaAttribute> attributes = gson.fromJson(json, fooType);
        return attributes;
    }

    /**
     * Counterpart of toCharacterString, and needs only the Character deserializers.
     */
    public static Character fromCharacterJson(String json) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Character.class, new CharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PreviewCharacter.class, new PreviewCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(PictureCharacter.class, new PictureCharacterDeserializer());
        gsonBuilder.registerTypeAdapter(VideoCharacter.class, new VideoCharacterDeserializer());

        final Gson gson = gsonBuilder.create();
        return gson.fromJson(json, Character.class);
    }
}
