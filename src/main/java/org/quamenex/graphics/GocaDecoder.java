package org.quamenex.graphics;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.quamenex.charset.EbcdicTranslator;

import static org.quamenex.graphics.GocaConstants.*;

/**
 * DECODIFICADOR DE STREAMS GOCA (Graphics Object Content Architecture).
 *
 * <p>
 * Esta classe atua como o motor principal do renderizador gráfico. Ela
 * interpreta sequências de bytes GOCA, extrai atributos de estado gráfico
 * (cores, fontes, escalas) e delega as operações de desenho para o
 * {@link GraphicsPlane}. Trata primitivas (Linha, Marcador, Fillet, Arco,
 * Texto) e controles de Área e Imagem.
 *
 * <p>
 * <b>Gestão de Estado:</b> A decodificação é orientada a fluxo
 * ({@code decodeStream}), permitindo que ordens que quebrem limites de buffers
 * sejam agrupadas e processadas corretamente através de um buffer parcial
 * interno.
 *
 * <p>
 * <b>Thread Coordination:</b> Utiliza métodos {@code synchronized} nos pontos
 * de entrada públicos para que chamadas de threads distintas não corrompam o
 * estado compartilhado do gráfico.
 */
public class GocaDecoder {

    // Logger para diagnósticos de decodificação e fluxo
    private static final Logger logger = Logger.getLogger(GocaDecoder.class.getName());

    private final GraphicsPlane plane;

    // ========================================================================
    // POSIÇÃO E ATRIBUTOS ATUAIS
    // ========================================================================

    // Posição lógica atual do "pincel"
    private int curX = 0;
    private int curY = 0;

    // Atributos globais de estado
    private Color curColor = Color.GREEN;
    private int lineType = LT_SOLID;
    private int lineWidth = LW_NORMAL;
    private int markerType = MK_PLUS;
    private int markerSize = 5;
    private Color markerColor = Color.GREEN;
    private int pattern = PT_SOLID; // Padrão de sombreamento
    private Color fillColor = Color.GREEN;
    private int charDir = CD_LR; // Direção dos caracteres
    private double charAngle = 0.0; // Ângulo de rotação calculado a partir do vetor de base dos caracteres
    private int charWidth = 9; // Largura lógica de um caractere
    private int charHeight = 16; // Altura lógica de um caractere
    private int charSet = 0; // 0 = conjunto padrão; outros valores usam Símbolos de Programa

    // Parâmetros Geométricos para Curvas e Arcos
    private int arcParamP = 1;
    private int arcParamQ = 1;
    private int arcParamR = 0;
    private int arcParamS = 0;

    // ========================================================================
    // BUFFERS E ESTADOS DE ÁREA E IMAGEM
    // ========================================================================

    // Gerenciador de Símbolos de Programa para fontes customizadas
    private ProgramSymbolManager programSymbolManager;

    // Estado de Área (Begin Area -> End Area)
    private boolean inArea = false;
    private boolean areaDrawBoundary = true;
    private final List<Integer> areaPointsX = new ArrayList<>();
    private final List<Integer> areaPointsY = new ArrayList<>();

    // Estado de Imagem (Begin Image -> Image Data -> End Image)
    private boolean inImage = false;
    private int imgX = 0;
    private int imgY = 0;
    private int imgWidth = 0;
    private int imgHeight = 0;
    private final List<Byte> imgBuffer = new ArrayList<>();

    /**
     * Construtor do decodificador de gráficos.
     *
     * @param plane O plano de desenho que receberá as primitivas
     * processadas.
     */
    public GocaDecoder(GraphicsPlane plane) {
        this.plane = plane;
    }

    /**
     * Define o gerenciador de símbolos de programa para uso em fontes
     * customizadas.
     *
     * @param psm O gerenciador de símbolos.
     */
    public void setProgramSymbolManager(ProgramSymbolManager psm) {
        this.programSymbolManager = psm;
    }

    /**
     * Retorna o plano de desenho associado a este decodificador.
     *
     * @return O {@link GraphicsPlane}.
     */
    public GraphicsPlane getGraphicsPlane() {
        return plane;
    }

    /**
     * Retorna a coordenada X atual do ponteiro gráfico.
     *
     * @return Valor de X.
     */
    public int getCurX() {
        return curX;
    }

    /**
     * Retorna a coordenada Y atual do ponteiro gráfico.
     *
     * @return Valor de Y.
     */
    public int getCurY() {
        return curY;
    }

    /**
     * Reseta a posição gráfica para a origem (0,0) e limpa os atributos.
     */
    public synchronized void resetDefaults() {
        curX = 0;
        curY = 0;
        resetAttributes();
    }

    /**
     * Restaura todos os atributos gráficos para seus valores padrão.
     */
    public synchronized void resetAttributes() {
        curColor = getColor(0);
        lineType = LT_SOLID;
        lineWidth = LW_NORMAL;
        markerType = MK_PLUS;
        markerSize = 5;
        markerColor = curColor;
        pattern = PT_SOLID;
        fillColor = curColor;
        charDir = CD_LR;
        charAngle = 0.0;
        charWidth = 9;
        charHeight = 16;
        charSet = 0;
        arcParamP = 1;
        arcParamQ = 1;
        arcParamR = 0;
        arcParamS = 0;

        inArea = false;
        areaPointsX.clear();
        areaPointsY.clear();

        inImage = false;
        imgBuffer.clear();
    }

    // Buffer para ordens GOCA incompletas entre lotes de pacotes
    private byte[] partialOrderBuffer = new byte[0];

    /**
     * Retorna o tamanho esperado de uma ordem GOCA com base no seu código.
     *
     * @param data O array de bytes contendo o stream GOCA.
     * @param pos A posição atual da ordem no array.
     * @param limit O limite final do bloco de dados GOCA no array.
     * @return O tamanho total da ordem (opcode + tamanho + parâmetros) ou -1
     * se insuficiente.
     */
    private int getOrderLength(byte[] data, int pos, int limit) {
        int op = data[pos] & 0xFF;

        // Ordens com apenas o 1 byte de Opcode
        if (op == 0x00 || op == 0xFF) return 1;

        // Ordens de 1 byte, ou 2 bytes quando seguidas de um byte zero
        if (op == 0x60 || op == 0x71 || op == 0x3E || op == 0x91 || op == 0x3F) {
            // A following zero byte is absorbed so the pair is skipped as one two-byte order;
            // without it the zero would be read as a separate one-byte padding order, which gives
            // the same position but hides the intent.
            return (pos + 1 < limit && data[pos + 1] == 0) ? 2 : 1;
        }

        // Ordens de Comprimento Fixo de 2 bytes
        if (op == 0x04 || op == 0x07 || op == 0x08 || op == 0x0A || op == 0x0C || op == 0x0D
                || op == 0x11 || op == 0x18 || op == 0x19 || op == 0x1B
                || op == 0x28 || op == 0x29 || op == 0x38 || op == 0x39
                || op == 0x3A || op == 0x3B || op == 0x3C || op == 0x68) {
            return 2;
        }

        // Ordens de Comprimento Fixo de 10 bytes (4 coordenadas de 2 bytes cada)
        if (op == 0x22 || op == 0xD1 || op == 0x91) {
            return 10;
        }

        // Ordens de Comprimento Variável (Baseadas no segundo byte como tamanho)
        if (pos + 1 >= limit) return -1; // Fragmentado (falta ler o length)
        // The second byte counts only the parameters, so the total adds 2 for the opcode and
        // length bytes; for example, a length byte of 6 gives an 8-byte order.
        return (data[pos + 1] & 0xFF) + 2;
    }

    /**
     * Decodifica um fluxo contínuo de bytes GOCA. Implementa suporte a
     * fragmentação de ordens entre diferentes blocos de entrada (Buffer
     * Parcial).
     *
     * <p>
     * Este método é <b>synchronized</b> para garantir a segurança entre
     * threads.
     *
     * @param data O array de bytes de entrada contendo comandos GOCA.
     * @param offset A posição inicial de leitura no array.
     * @param count A quantidade de bytes a processar.
     */
    public synchronized void decodeStream(byte[] data, int offset, int count) {
        // Invalid arguments return without touching the partial buffer, so leftover bytes from an
        // earlier call are kept for the next valid call.
        if (data == null || count <= 0 || offset < 0 || (offset + count) > data.length) return;

        byte[] workData = data;
        int pos = offset;
        int limit = offset + count;

        // Se houver bytes residuais de um pacote anterior, concatena com o novo
        if (partialOrderBuffer.length > 0) {
            byte[] combined = new byte[partialOrderBuffer.length + count];
            System.arraycopy(partialOrderBuffer, 0, combined, 0, partialOrderBuffer.length);
            System.arraycopy(data, offset, combined, partialOrderBuffer.length, count);

            workData = combined;
            pos = 0;
            limit = workData.length;
            // The partial buffer is emptied before the loop, because the loop may store a new tail
            // of its own when it breaks.
            partialOrderBuffer = new byte[0]; // Limpa o buffer parcial
        }

        // Loop standard de interpretação de ordens GOCA
        while (pos < limit) {
            int op = workData[pos] & 0xFF;
            int len = getOrderLength(workData, pos, limit);

            // Checagem de fragmentação: se a ordem for maior que o restante no buffer
            if (len == -1 || ((pos + len) > limit)) {
                int bytesRemaining = limit - pos;
                partialOrderBuffer = new byte[bytesRemaining];
                System.arraycopy(workData, pos, partialOrderBuffer, 0, bytesRemaining);
                break;
            }

            // For one-byte orders dataLen is 0; for fixed-length orders it is the raw second byte,
            // not the parameter count, so the dataLen guards in those cases test a value byte.
            int dataLen = (len >= 2) ? (workData[pos + 1] & 0xFF) : 0;

            switch (op) {
                case G_NOP1, 0xFF -> pos++; // Preenchimento

                case G_COMT -> pos += len;

                // Ordens reconhecidas e ignoradas
                case 0x04, G_GSMX, G_GSBMX, G_GSFLW, G_GSMP, G_GSCC, G_GSMS_SET, G_GPOP -> pos += len;

                case 0x07 -> { // MARKER COLOUR
                    markerColor = getColor(workData[pos+1] & 0xFF);
                    pos += len;
                }
                case 0x08 -> { // PATTERN
                    pattern = workData[pos+1] & 0xFF;
                    pos += len;
                }
                case G_GSCOL -> { // COLOUR (2 bytes)
                    curColor = getColor(workData[pos+1] & 0xFF);
                    fillColor = curColor;
                    pos += len;
                }
                case G_GSLT -> { // LINE TYPE (2 bytes)
                    lineType = workData[pos+1] & 0xFF;
                    pos += len;
                }
                case G_GSLW -> { // LINE WIDTH
                    lineWidth = workData[pos+1] & 0xFF;
                    pos += len;
                }
                case 0x1B -> { // MARKER SIZE (2 bytes)
                    markerSize = workData[pos+1] & 0xFF;
                    pos += len;
                }

                case 0x21 -> { // Move a posição atual (X, Y)
                    // The bounds check is repeated here because len comes from the length byte and
                    // is not cross-checked against dataLen.
                    if (dataLen >= 4 && (pos + 5) < limit) {
                        curX = readCoord(workData, pos + 2);
                        curY = readCoord(workData, pos + 4);
                    }
                    pos += len;
                }

                case 0x22 -> { // Parâmetros do arco (P, Q, R, S)
                    // 0x22 is always sized as 10 bytes, so the four coordinates start right after
                    // the opcode and the byte that follows it.
                    if (pos + 9 < limit) {
                        // Os pontos de controle P, Q, R e S definem a caixa delimitadora da elipse
                        arcParamP = readCoord(workData, pos + 2);
                        arcParamQ = readCoord(workData, pos + 4);
                        arcParamR = readCoord(workData, pos + 6);
                        arcParamS = readCoord(workData, pos + 8);
                    }
                    pos += len;
                }

                // Only the fourth byte of the order is read; any other parameter bytes are skipped
                // through len.
                case G_GSECOL -> { // Cor estendida (cor no quarto byte da ordem)
                    if (dataLen >= 2 && (pos + 3) < limit) {
                        this.curColor = getColor(workData[pos+3] & 0xFF);
                        this.fillColor = this.curColor;
                    }
                    pos += len;
                }

                case 0x27 -> {
                    pos += len;
                }

                case G_GSPT -> { // PATTERN (2 bytes)
                    pattern = workData[pos+1] & 0xFF;
                    pos += len;
                }
                case G_GSMT -> { // MARKER TYPE
                    markerType = workData[pos+1] & 0xFF;
                    pos += len;
                }

                case 0x33 -> { // CHARACTER SIZE: Character Box (Largura, Altura)
                    if (dataLen >= 4 && (pos + 5) < limit) {
                        charWidth = readCoord(workData, pos + 2);
                        charHeight = readCoord(workData, pos + 4);
                    }
                    pos += len;
                }

                case G_GSCA -> { // CHARACTER ANGLE: vetor de base dos caracteres (X, Y)
                    // O ângulo em graus é calculado via arco-tangente do vetor.
                    // Um vetor (0,0) é ignorado e mantém o ângulo anterior.
                    if (dataLen >= 4 && (pos + 5) < limit) {
                        int dx = readCoord(workData, pos + 2);
                        int dy = readCoord(workData, pos + 4);
                        if (dx != 0 || dy != 0) {
                            charAngle = Math.toDegrees(Math.atan2(dy, dx));
                        }
                    }
                    pos += len;
                }

                case G_GSCR -> {
                    pos += len;
                }

                case 0x38 -> { // CHARACTER SET (2 bytes)
                    charSet = workData[pos+1] & 0xFF;
                    pos += len;
                }

                case G_GSCD -> { // CHARACTER DIRECTION (2 bytes)
                    charDir = workData[pos+1] & 0xFF;
                    pos += len;
                }

                case G_ENDPROLOGUE -> {
                    pos += len;
                }

                // --- CONTROLES DE ÁREA ---
                case 0x60 -> { // End Area
                    endArea();
                    pos += len;
                }
                case G_GBAR -> { // Begin Area
                    // Bit 0x40 of the flag byte selects whether the boundary is drawn when the
                    // area is closed.
                    beginArea((workData[pos+1] & 0x40) != 0); // bit 0x40: desenhar contorno
                    pos += len;
                }

                case G_BEGSEGM -> { // Restaura atributos conforme os flags do oitavo byte
                    // Attributes are reset only when bits 0x02 and 0x04 of the eighth byte are
                    // both clear; a shorter order leaves them unchanged.
                    if (pos + 7 < limit && (workData[pos + 7] & 6) == 0) {
                        resetAttributes();
                    }
                    pos += len;
                }

                case G_ENDSEGM -> {
                    pos += len;
                }

                // --- PRIMITIVAS A PARTIR DA POSIÇÃO ATUAL ---
                case G_GCLINE -> { // Line
                    if (dataLen >= 4) processLine(workData, pos + 2, dataLen, true);
                    pos += len;
                }

                case G_GCMRK -> { // Marker
                    if (dataLen >= 4) processMarker(workData, pos + 2, dataLen, true);
                    pos += len;
                }

                case G_GCCHST -> { // Character String
                    // This test is always true, so a zero-length string still reaches processText,
                    // which then returns at once.
                    if (dataLen >= 0) processText(workData, pos + 2, dataLen, true);
                    pos += len;
                }

                case 0x85 -> { // Fillet
                    if (dataLen >= 4) processFillet(workData, pos + 2, dataLen, true);
                    pos += len;
                }

                case G_GCARC -> { // Arc
                    if (dataLen >= 4) processArc(workData, pos + 2, dataLen, true, false);
                    pos += len;
                }

                case G_GCFARC -> { // Filled Arc
                    if (dataLen >= 2) processArc(workData, pos + 2, dataLen, true, true);
                    pos += len;
                }

                // --- IMAGEM ---
                case G_GEIMG -> { // End Image
                    endImage();
                    pos += len;
                }
                case G_GIMD -> { // Image Data
                    if (inImage) {
                        // Image bytes are collected only between Begin Image and End Image;
                        // outside that span they are dropped.
                        for (int i=0; i<dataLen; i++) imgBuffer.add(workData[pos + 2 + i]);
                    }
                    pos += len;
                }

                case G_GCRLIN -> { // Relative Line
                    if (dataLen >= 2) processRelativeLine(workData, pos + 2, dataLen, true);
                    pos += len;
                }

                // --- PRIMITIVAS COM PONTO INICIAL EXPLÍCITO ---
                case G_GLINE -> { // Line
                    if (dataLen >= 4) processLine(workData, pos + 2, dataLen, false);
                    pos += len;
                }

                case G_GMRK -> { // Marker
                    if (dataLen >= 4) processMarker(workData, pos + 2, dataLen, false);
                    pos += len;
                }

                case G_GCHST -> { // Character String
                    if (dataLen >= 4) processText(workData, pos + 2, dataLen, false);
                    pos += len;
                }

                case 0xC5 -> { // Fillet
                    if (dataLen >= 4) processFillet(workData, pos + 2, dataLen, false);
                    pos += len;
                }

                case G_GARC -> { // Arc
                    if (dataLen >= 8) processArc(workData, pos + 2, dataLen, false, false);
                    pos += len;
                }

                case G_GFARC -> { // Filled Arc
                    if (dataLen >= 4) processArc(workData, pos + 2, dataLen, false, true);
                    pos += len;
                }

                case G_GBIMG -> { // Begin Image (X, Y, Largura, Altura)
                    if (pos + 9 < limit) {
                        int x = readCoord(workData, pos + 2);
                        int y = readCoord(workData, pos + 4);
                        int w = readCoord(workData, pos + 6);
                        int h = readCoord(workData, pos + 8);
                        beginImage(x, y, w, h);
                    }
                    pos += len;
                }

                case G_GRLINE -> { // Relative Line
                    if (dataLen >= 4) processRelativeLine(workData, pos + 2, dataLen, false);
                    pos += len;
                }

                default -> pos += len;
            }
        }
    }

    /**
     * Processa uma lista de ordens de procedimento de controle GOCA.
     *
     * @param data O array de bytes.
     * @param start Onde ler no array.
     * @param count Quantos bytes ler.
     */
    public synchronized void processProcedureOrders(byte[] data, int start, int count) {
        if (data == null || count <= 0 || start < 0 || start + count > data.length) return;

        int pos = start;
        int limit = start + count;

        while (pos < limit) {
            int op = data[pos] & 0xFF;
            switch (op) {
                case P_NOP1:     // Ordens de 1 byte
                case P_ATTCUR:
                case P_DETCUR:
                case P_STOPDR:
                    pos += 1;
                    break;
                case P_COMT:
                case P_SETCUR:
                    // The second byte counts the data that follows, so the skip is 2 plus that
                    // count; with no second byte in range, only the opcode is skipped.
                    if (pos + 1 < limit) pos += (2 + (data[pos + 1] & 0xFF));
                    else pos += 1;
                    break;
                case P_ERASE:    // Limpa o plano e restaura os padrões
                    plane.clear();
                    resetDefaults();
                    pos += 1;
                    break;
                case 0x21: {     // Ordens de desenho GOCA embutidas
                    if (pos + 1 < limit) {
                        int orderLen = data[pos + 1] & 0xFF;
                        // An embedded order block runs through decodeStream, so any tail it cannot
                        // complete is kept in the partial buffer shared with direct stream calls.
                        if (pos + 2 + orderLen <= limit) decodeStream(data, pos + 2, orderLen);
                        pos += 2 + orderLen;
                    } else {
                        pos += 1;
                    }
                    break;
                }
                case P_BEGPROC: { // 12 bytes por padrão, ou comprimento explícito se não zero
                    int skip = 12;
                    // A zero second byte means the fixed 12-byte form; any other value is a length
                    // that excludes the opcode and length bytes.
                    if (pos + 1 < limit && data[pos + 1] != 0x00) skip = (data[pos + 1] & 0xFF) + 2;
                    pos += skip;
                    break;
                }
                default:
                    if (pos + 1 < limit) pos += (2 + (data[pos + 1] & 0xFF));
                    else pos += 1;
                    break;
            }
        }
    }

    // ========================================================================
    // LOGICA DE DESENHO (COM TRANSFORMAÇÃO DE ESCALA)
    // ========================================================================

    /**
     * Inicia uma nova área gráfica com buffer para polígonos preenchidos.
     * @param drawBoundary Indica se o contorno da área deve ser desenhado ao ser fechada (End Area).
     */
    private void beginArea(boolean drawBoundary) {
        inArea = true;
        // The area is filled at End Area whether or not the boundary is drawn.
        areaDrawBoundary = drawBoundary;
        // The fill colour is taken from the colour in effect at Begin Area, so a colour order
        // inside the area changes only the boundary colour.
        fillColor = curColor;
        // Prepara o novo buffer para armazenar a nova sequência de vértices
        areaPointsX.clear();
        areaPointsY.clear();
    }

    /**
     * Finaliza a área gráfica atual, renderizando o polígono acumulado
     * quando possuir pelo menos três vértices.
     */
    private void endArea() {
        // Fewer than three points cannot form a polygon, so they are dropped without drawing, but
        // the area state is still cleared.
        if (inArea && areaPointsX.size() >= 3) {
            int[] xArr = new int[areaPointsX.size()];
            int[] yArr = new int[areaPointsX.size()];
            for (int i = 0; i < xArr.length; i++) {
                // Vertices are stored in logical units and mapped only here, so every point is
                // converted with the plane's current mapping.
                xArr[i] = plane.mapX(areaPointsX.get(i));
                yArr[i] = plane.mapY(areaPointsY.get(i));
            }
            plane.fillArea(xArr, yArr, xArr.length, fillColor, pattern, areaDrawBoundary, curColor, lineType, lineWidth);
        }

        // Reseta o estado da área
        inArea = false;
        areaPointsX.clear();
        areaPointsY.clear();
    }

    /**
     * Adiciona um vértice ao buffer de polígonos da área atual.
     * @param x Coordenada lógica original X.
     * @param y Coordenada lógica original Y.
     */
    private void addAreaPoint(int x, int y) {
        if (inArea) {
            areaPointsX.add(x);
            areaPointsY.add(y);
        }
    }

    /**
     * Inicializa os parâmetros de uma transferência de imagem (Begin Image).
     * @param x Posição X lógica.
     * @param y Posição Y lógica.
     * @param w Largura da imagem.
     * @param h Altura da imagem.
     */
    private void beginImage(int x, int y, int w, int h) {
        inImage = true;
        imgX = x; imgY = y;
        imgWidth = w; imgHeight = h;
        imgBuffer.clear();
    }

    /**
     * Finaliza o recebimento de dados da imagem e a desenha.
     */
    private void endImage() {
        // The buffer is kept when the image is not drawn and cleared only on the next Begin Image
        // or attribute reset.
        if (inImage && imgWidth > 0 && imgHeight > 0 && !imgBuffer.isEmpty()) {
            // Converte lista de Bytes para array primitivo
            byte[] raw = new byte[imgBuffer.size()];
            for(int i=0; i<raw.length; i++) raw[i] = imgBuffer.get(i);

            // Posição da imagem em pixels
            int scaledX = plane.mapX(imgX);
            int scaledY = plane.mapY(imgY);

            // Width and height are passed unscaled; only the position goes through mapX and mapY.
            plane.drawImage(scaledX, scaledY, imgWidth, imgHeight, raw, curColor);
            inImage = false;
            imgBuffer.clear();
            return;
        }
        inImage = false;
    }

    /**
     * Desenha segmentos de reta com suporte a polilinhas.
     * As coordenadas são mapeadas via {@link GraphicsPlane#mapX}.
     *
     * @param data Dados binários do fluxo GOCA.
     * @param start Posição inicial das coordenadas.
     * @param len Quantidade de bytes úteis.
     * @param isFull Se true, parte da posição atual; se false, lê o ponto inicial dos dados.
     */
    private void processLine(byte[] data, int start, int len, boolean isFull) {
        int pos = start;
        int end = start + len;

        int startX = curX, startY = curY;

        // If the order is too short to hold an explicit start point, the current position is used
        // instead.
        if (!isFull) {
            if (pos + 4 <= end) {
                startX = readCoord(data, pos);
                startY = readCoord(data, pos + 2);
                pos += 4;
            }
        }

        // The start point is recorded as the first vertex, so consecutive line orders inside an
        // area add the shared joint twice.
        if (inArea) addAreaPoint(startX, startY);

        int prevX = startX, prevY = startY;

        while (pos + 4 <= end) {
            int nextX = readCoord(data, pos);
            int nextY = readCoord(data, pos + 2);
            pos += 4;

            if (inArea) {
                // Em modo de área, apenas adiciona o vértice (o mapeamento ocorre na finalização do polígono)
                addAreaPoint(nextX, nextY);
            } else {
                // Mapeia coordenadas lógicas para pixels via plane.mapX/mapY
                plane.drawLine(
                        plane.mapX(prevX), plane.mapY(prevY),
                        plane.mapX(nextX), plane.mapY(nextY),
                        curColor, lineType, lineWidth
                );
            }

            prevX = nextX;
            prevY = nextY;
        }

        // Atualiza a posição atual
        curX = prevX;
        curY = prevY;
    }

    /**
     * Processa deslocamentos relativos (Relative Line), com mapX/mapY.
     */
    private void processRelativeLine(byte[] data, int start, int len, boolean isFull) {
        int pos = start;
        int end = start + len;

        int startX = curX, startY = curY;

        if (!isFull) {
            if (pos + 4 <= end) {
                startX = readCoord(data, pos);
                startY = readCoord(data, pos + 2);
                pos += 4;
            }
        }

        if (inArea) addAreaPoint(startX, startY);

        int prevX = startX, prevY = startY;

        // A distância relativa é um byte signed (-128 a +127) por eixo
        while (pos + 2 <= end) {
            byte dx = data[pos];
            byte dy = data[pos + 1];
            pos += 2;

            int nextX = prevX + dx;
            int nextY = prevY + dy;

            if (inArea) {
                // Apenas adiciona vértice no modo área (mapeamento posterior)
                addAreaPoint(nextX, nextY);
            } else {
                // Desenha de (prevX, prevY) até (nextX, nextY)
                plane.drawLine(
                        plane.mapX(prevX), plane.mapY(prevY),
                        plane.mapX(nextX), plane.mapY(nextY),
                        curColor, lineType, lineWidth
                );
            }

            // Atualiza a referência para a próxima iteração
            prevX = nextX;
            prevY = nextY;
        }

        // Atualiza posição lógica para próxima primitiva
        curX = prevX;
        curY = prevY;
    }

    /**
     * Desenha Arcos ou Círculos (Arc).
     * Usa a caixa delimitadora definida por arcParamP, arcParamQ, arcParamR e arcParamS.
     */
    private void processArc(byte[] data, int start, int len, boolean isFull, boolean isFilled) {
        int pos = start;
        int cx = curX, cy = curY; // Centro do Arco

        // 1. Resolve o centro quando informado nos dados
        if (!isFull) {
            // When the order cannot hold explicit center bytes, the current position stays the
            // center and any bytes left are read as the multiplier.
            if (pos + 4 <= start + len) {
                cx = readCoord(data, pos);
                cy = readCoord(data, pos + 2);
                pos += 4;
            }
        }

        // 2. Multiplicador: parte inteira (1 byte) + fração (1 byte / 255)
        double multiplier = 1.0;
        if (pos + 2 <= start + len) {
            // The fraction byte is divided by 255, so the bytes 0x02 0x80 give 2 + 128/255, about
            // 2.502.
            multiplier = (data[pos] & 0xFF) + ((data[pos+1] & 0xFF) / 255.0);
            // A zero multiplier is treated as 1 so that a zero-valued parameter still draws the
            // arc at box size.
            if (multiplier == 0.0) multiplier = 1.0;
        }

        // 3. Calcula a dimensão a partir da caixa delimitadora
        int difX = Math.abs(arcParamP - arcParamR); // Diâmetro X (coordenadas lógicas)
        int difY = Math.abs(arcParamQ - arcParamS); // Diâmetro Y
        // A degenerate box of zero width or height falls back to 10 logical units on that axis.
        if (difX == 0) difX = 10; // fallback
        if (difY == 0) difY = 10;

        int scaledDifX = (int) (difX * multiplier);
        int scaledDifY = (int) (difY * multiplier);

        // Transforma a dimensão lógica para pixels pela diferença em relação à origem
        int wPx = Math.abs(plane.mapX(scaledDifX) - plane.mapX(0)); // largura alvo
        int hPx = Math.abs(plane.mapY(scaledDifY) - plane.mapY(0)); // altura alvo

        // Se a escala resultar em zero, define valor mínimo visível
        if (wPx <= 0) wPx = 10;
        if (hPx <= 0) hPx = 10;

        // 4. Desenha a elipse completa (preenchida ou não)
        plane.drawArc(
                plane.mapX(cx), plane.mapY(cy),
                wPx, hPx,
                0.0, 360.0,
                curColor, lineType, lineWidth, isFilled
        );

        curX = cx; curY = cy;
    }

    /**
     * Desenha primitivas de curva (Fillet).
     * Usa drawFillet do GraphicsPlane para gerar o path.
     */
    private void processFillet(byte[] data, int start, int len, boolean isFull) {
        int pos = start;
        int end = start + len;

        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();

        // Points are mapped to pixels as they are collected, unlike area vertices, and fillets do
        // not add area vertices.
        if (isFull) {
            xList.add(plane.mapX(curX));
            yList.add(plane.mapY(curY));
        }

        while (pos + 4 <= end) {
            int x = readCoord(data, pos);
            int y = readCoord(data, pos + 2);
            pos += 4;

            xList.add(plane.mapX(x));
            yList.add(plane.mapY(y));

            curX = x; curY = y;
        }

        // A single point makes no curve, so nothing is drawn, but the current position has still
        // moved.
        if (xList.size() >= 2) {
            int[] xArr = new int[xList.size()];
            int[] yArr = new int[yList.size()];
            for(int i=0; i<xArr.length; i++) {
                xArr[i] = xList.get(i);
                yArr[i] = yList.get(i);
            }
            // Delegamos o desenho da curva ao GraphicsPlane
            plane.drawFillet(xArr, yArr, xArr.length, curColor, lineType, lineWidth);
        }
    }

    /**
     * Desenha símbolo de Marker em cada vértice.
     */
    private void processMarker(byte[] data, int start, int len, boolean isFull) {
        int pos = start;
        int end = start + len;

        if (isFull) {
            plane.drawMarker(
                    plane.mapX(curX),
                    plane.mapY(curY),
                    markerType, markerSize, markerColor
            );
        }

        while (pos + 4 <= end) {
            int x = readCoord(data, pos);
            int y = readCoord(data, pos + 2);
            pos += 4;

            plane.drawMarker(
                    plane.mapX(x),
                    plane.mapY(y),
                    markerType, markerSize, markerColor
            );

            curX = x; curY = y;
        }
    }

    /**
     * Desenha caracteres de texto alfanumérico.
     * Engloba conversão de CodePage e suporte a ProgramSymbols.
     */
    private void processText(byte[] data, int start, int len, boolean isFull) {
        int pos = start;
        int end = start + len;

        int startX = curX;
        int startY = curY;

        // Lê o ponto inicial do texto quando informado nos dados
        if (!isFull) {
            if (pos + 4 <= end) {
                startX = readCoord(data, pos);
                startY = readCoord(data, pos + 2);
                pos += 4;
            }
        }

        int textLen = end - pos;
        if (textLen <= 0) return;

        // Dimensões das células do terminal
        int gridCols = plane.getScreenCols();
        int gridRows = plane.getScreenRows();

        // Escala o tamanho do caractere em relação a uma célula de 9x16 por coluna/linha do ecrã
        int w = charWidth > 0 ? (int) Math.round((double) charWidth * plane.getCanvasWidth() / (gridCols * 9.0)) : 12;
        int h = charHeight > 0 ? (int) Math.round((double) charHeight * plane.getCanvasHeight() / (gridRows * 16.0)) : 20;

        // Se a fonte utiliza paleta de Símbolos de Programa
        if (charSet != 0 && programSymbolManager != null) {

            for (int i = 0; i < textLen; i++) {
                int code = data[pos + i] & 0xFF;
                int px = plane.mapX(startX);
                // Ajuste para desenhar de baixo para cima no referencial AWT
                int py = plane.mapY(startY) - h;

                // Tenta pintar o Glifo Customizado
                boolean painted = programSymbolManager.drawSymbol(
                        plane.getGraphics(), charSet, code, px, py, w, h, curColor, null
                );

                if (!painted) {
                    // Se o glifo está ausente, desenha o caractere ASCII equivalente
                    char fallbackChar = EbcdicTranslator.ebcdicToAscii(data[pos + i]);
                    plane.drawVectorText(px, py, String.valueOf(fallbackChar), curColor, w, h, charDir, charAngle);
                }
                // Each symbol advances by the logical character width, or by 9 if that width is
                // not positive.
                startX += (charWidth > 0 ? charWidth : 9);
            }

        } // Texto gráfico padrão, sem Símbolos de Programa
        else {
            char[] chars = new char[textLen];
            for (int i = 0; i < textLen; i++) {
                // Converte EBCDIC para ASCII
                chars[i] = EbcdicTranslator.ebcdicToAscii(data[pos + i]);
            }

            String str = new String(chars);
            int px = plane.mapX(startX);
            int py = plane.mapY(startY) - h; // Textos gráficos usam o Y estipulado como linha de base

            plane.drawVectorText(px, py, str, curColor, w, h, charDir, charAngle);

            // The position advances by the count of bytes times the character width, whatever the
            // direction or angle.
            startX = startX + textLen * (charWidth > 0 ? charWidth : 9);
        }

        curX = startX;
        curY = startY;

    }

    private int readCoord(byte[] d, int i) {
        // Coordenada de 16 bits com sinal, big-endian (MSB, LSB)
        int raw = ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
        // Casting to short extends the sign, so 0xFFFE reads as -2 and values range from -32768 to
        // 32767.
        return (short) raw;
    }

    private Color getColor(int val) {
        // Out-of-range colour indexes fall back to green, the same as the initial colour.
        if (val >= 0 && val < GocaConstants.GOCA_COLORS.length) return GocaConstants.GOCA_COLORS[val];
        return Color.GREEN;
    }
}
